/*
 * Timer callback that hands its stored intent to ViewSplash.launchActivity when it fires, on the
 * timer's thread rather than the UI thread.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    final ViewSplash splash;
    final Intent intent;

    SplashTimerTask(ViewSplash viewSplash, Intent intent) {
        this.splash = viewSplash;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.splash.launchActivity(this.intent);
    }
}
