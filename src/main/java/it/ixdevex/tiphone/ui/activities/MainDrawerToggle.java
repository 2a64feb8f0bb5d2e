package it.ixdevex.tiphone.ui.activities;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Opening refreshes the menu items and hides the keyboard. Closing refreshes the title before the
 * base handling.
 */
class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescRes, int closeDescRes) {
        super(activity, drawerLayout, toolbar, openDescRes, closeDescRes);
        this.activity = mainActivity;
    }

    @Override
    public void onDrawerOpened(View view) {
        this.activity.refreshDrawerMenu();
        AppUtils.hideKeyboard(this.activity.getContentFrame());
    }

    @Override
    public void onDrawerClosed(View view) {
        this.activity.phoneNumberView.setSelected(true);
        this.activity.refreshTitle();
        // The base onDrawerClosed is called last, after the title is updated.
        super.onDrawerClosed(view);
    }
}
