/*
 * On click, starts BlacklistActivity through the owning StopDisturbatoriFragment's startActivity,
 * so the launch goes through the fragment's host activity.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import it.ixdevex.tiphone.ui.activities.BlacklistActivity;
import org.fenvavia.ngn.a_2;

class BlacklistClickListener implements View.OnClickListener {

    final StopDisturbatoriFragment fragment;

    BlacklistClickListener(StopDisturbatoriFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent i = new Intent(a_2.d(), BlacklistActivity.class);
        fragment.startActivity(i);
    }
}
