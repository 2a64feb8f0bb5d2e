package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import androidx.core.view.GravityCompat;

/**
 * Tap on the toolbar text of MainActivity: opens the drawer, whose header shows the line number.
 */
class ToolbarSubtitleClickListener implements View.OnClickListener {
    final MainActivity activity;

    ToolbarSubtitleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
