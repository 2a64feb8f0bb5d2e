/*
 * Handles a bottom navigation selection for MainActivity. It marks only the tapped item as
 * checked, empties the fragment back stack while that is still allowed, then maps the item to a
 * tab index and calls selectTab.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import it.ixdevex.tiphone.R;

class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    final MainActivity activity;

    BottomNavListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemID = item.getItemId();

        // Every menu item is checked only when its id matches the tapped one, so exactly one entry
        // ends up selected.
        for (int i = 0; i < activity.bottomNavigation.getMenu().size(); i++) {
            MenuItem menuItem = activity.bottomNavigation.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == itemID);
        }

        // Unless the state is saved, the whole back stack is popped before the tab switch.
        if(!activity.fragmentManager.isStateSaved()) activity.fragmentManager.popBackStack(null, 1);

        // Tab indices don't follow menu order: contacts is 1, recents 0, services 2. Any other id
        // switches nothing but still returns true.
        switch (itemID) {
            case R.id.action_contatti:
                activity.selectTab(1);
                break;
            case R.id.action_recenti:
                activity.selectTab(0);
                break;
            case R.id.action_servizi:
                activity.selectTab(2);
                break;
        }

        return true;
    }
}
