package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import it.ixdevex.tiphone.R;

/**
 * Opens the category popup of the filter detail screen, anchored to the category label; the
 * choice is handled by CategoryMenuListener.
 */
class FilterMenuClickListener implements View.OnClickListener {

    final DettaglioFiltroActivity activity;

    FilterMenuClickListener(DettaglioFiltroActivity dettaglioFiltroActivity) {
        activity = dettaglioFiltroActivity;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(activity, activity.categoryView);
        popup.getMenuInflater().inflate(R.menu.menu_blacklist_categoria, popup.getMenu());
        popup.setOnMenuItemClickListener(new CategoryMenuListener(this));
        popup.show();
    }
}
