package it.ixdevex.tiphone.ui.activities;

import android.view.View;

//Listener su cui verrà chiamato il finish dell'activity
class FinishOnClickListener implements View.OnClickListener {

    /**
     * Closes the NumberDetailActivity held by the receiver, not the activity that owns the clicked
     * view.
     */
    final LogoutStatusReceiver owner;

    FinishOnClickListener(LogoutStatusReceiver owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View arg0) {
        owner.activity.finish();
    }
}
