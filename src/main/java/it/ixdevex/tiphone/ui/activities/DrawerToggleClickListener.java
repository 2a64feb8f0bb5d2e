package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import androidx.core.view.GravityCompat;

/**
 * Toolbar navigation button of MainActivity (the drawer indicator is disabled): opens the drawer,
 * or closes it when open.
 */
class DrawerToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    DrawerToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.activity.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            this.activity.drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
