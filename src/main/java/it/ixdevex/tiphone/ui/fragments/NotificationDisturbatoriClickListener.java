/*
 * On click, starts StopDisturbatoriNotificheActivity through the owning StopDisturbatoriFragment's
 * startActivity, so the launch uses the fragment's host activity and the intent carries no extras.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import it.ixdevex.tiphone.ui.activities.StopDisturbatoriNotificheActivity;
import org.fenvavia.ngn.a_2;

class NotificationDisturbatoriClickListener implements View.OnClickListener {

    final StopDisturbatoriFragment fragment;

    NotificationDisturbatoriClickListener(StopDisturbatoriFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent i = new Intent(a_2.d(), StopDisturbatoriNotificheActivity.class);
        fragment.startActivity(i);
    }
}
