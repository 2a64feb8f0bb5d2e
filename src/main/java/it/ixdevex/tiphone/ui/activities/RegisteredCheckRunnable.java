/*
 * Loads a promo banner for MainActivity only while the connection state machine reports
 * REGISTERED, and otherwise returns without doing anything. The loaded banner goes to
 * BannerListener, which reaches the activity through this runnable.
 */
package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.model.BannerLoader;

class RegisteredCheckRunnable implements Runnable {

    final MainActivity activity;

    RegisteredCheckRunnable(MainActivity mainActivity ) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        BannerLoader bannerLoader;

        if( ConnectionStateMachine.getInstance().getState() != ConnectionStateMachine.MachineState.REGISTERED ) {
            return;
        }
        bannerLoader = new BannerLoader();
        bannerLoader.loadBanner(new BannerListener(this));
    }
}
