package it.ixdevex.tiphone.ui.activities;

import android.view.View;

//    Classe click listener invio messaggio condivisione
class WhitelistRefreshListener implements View.OnClickListener {

    final WhitelistActivity activity;

    WhitelistRefreshListener(WhitelistActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The selection is shared before the confirmation alert is closed.
        activity.shareSelected();
        activity.shareAlert.dismiss();
    }
}
