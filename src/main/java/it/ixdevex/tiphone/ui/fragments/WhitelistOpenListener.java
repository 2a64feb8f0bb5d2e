/*
 * Click handler that opens WhitelistActivity. It builds the Intent with a_2.d() as its first
 * argument and uses the fragment only to call startActivity.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.view.View;

import org.fenvavia.ngn.a_2;

import it.ixdevex.tiphone.ui.activities.WhitelistActivity;

class WhitelistOpenListener implements View.OnClickListener {
    final StopDisturbatoriFragment fragment;

    WhitelistOpenListener(StopDisturbatoriFragment stopDisturbatoriFragment) {
        this.fragment = stopDisturbatoriFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(a_2.d(), WhitelistActivity.class));
    }
}
