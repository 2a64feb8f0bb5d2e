/*
 * On a click, opens a popup menu of blacklist categories anchored to the AggiungiFiltroActivity's
 * category view, and CategoryMenuItemListener handles the pick.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import it.ixdevex.tiphone.R;

class CategoryButtonClickListener implements View.OnClickListener {

    final AggiungiFiltroActivity activity;

    CategoryButtonClickListener(AggiungiFiltroActivity aggiungiFiltroActivity) {
        activity = aggiungiFiltroActivity;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup;

        popup = new PopupMenu(activity, activity.categoryView);
        popup.getMenuInflater().inflate(R.menu.menu_blacklist_categoria, popup.getMenu());
        // A new popup and a new listener are built on every click. The listener reaches the
        // activity through this object's activity field.
        popup.setOnMenuItemClickListener(new CategoryMenuItemListener(this));
        popup.show();
    }
}
