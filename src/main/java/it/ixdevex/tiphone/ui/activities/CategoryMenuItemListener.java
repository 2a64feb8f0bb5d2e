/*
 * Handles a choice in the category popup. It maps the chosen menu item to a category string
 * resource and writes it into the activity's category view. It then copies the view's text into
 * selectedCategory, so the stored category is the label shown on screen, not a resource id.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import it.ixdevex.tiphone.R;

class CategoryMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final CategoryButtonClickListener host;

    CategoryMenuItemListener(CategoryButtonClickListener categoryButtonClickListener) {
        host = categoryButtonClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Twelve menu ids each map to one string resource. An id not listed here falls through and
        // leaves the view's current text unchanged.
        switch (item.getItemId()) {
            case R.id.action_senza_categoria:
                host.activity.categoryView.setText(R.string.categoria_senza_categoria);
                break;
            case R.id.action_altro:
                host.activity.categoryView.setText(R.string.categoria_altro);
                break;
            case R.id.action_call_center:
                host.activity.categoryView.setText(R.string.categoria_call_center);
                break;
            case R.id.action_chiamata_automatica:
                host.activity.categoryView.setText(R.string.categoria_chiamata_automatica);
                break;
            case R.id.action_chiamata_fraudolenta:
                host.activity.categoryView.setText(R.string.categoria_chiamata_fraudolenta);
                break;
            case R.id.action_molestie:
                host.activity.categoryView.setText(R.string.categoria_molestie);
                break;
            case R.id.action_propaganda_politica:
                host.activity.categoryView.setText(R.string.categoria_propaganda_politica);
                break;
            case R.id.action_recupero_crediti:
                host.activity.categoryView.setText(R.string.categoria_recupero_crediti);
                break;
            case R.id.action_richiesta_donazioni:
                host.activity.categoryView.setText(R.string.categoria_richiesta_donazioni);
                break;
            case R.id.action_scherzi_telefonici:
                host.activity.categoryView.setText(R.string.categoria_scherzi_telefonici);
                break;
            case R.id.action_servizi_finanziari:
                host.activity.categoryView.setText(R.string.categoria_servizi_finanziari);
                break;
            case R.id.action_sondaggi:
                host.activity.categoryView.setText(R.string.categoria_sondaggi);
                break;
        }

        // Reading back from the view keeps selectedCategory equal to the displayed text. For
        // example, picking action_molestie sets the view to the categoria_molestie text and
        // selectedCategory to that same string. For an unlisted id, selectedCategory takes
        // whatever the view already showed.
        host.activity.selectedCategory = host.activity.categoryView.getText().toString();
        // Returning true marks the menu click as handled.
        return true;
    }
}
