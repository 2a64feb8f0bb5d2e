/*
 * Handles a pick from the category popup opened through FilterMenuClickListener. It writes the
 * chosen category's label into the activity's categoryView. When that label differs from the
 * stored category, it switches the activity menu to CONFIRM_DELETE. It then stores the label in
 * category, so each later pick compares against the latest choice.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.MenuItem;

import it.ixdevex.tiphone.R;

class CategoryMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    final FilterMenuClickListener holder;

    CategoryMenuListener(FilterMenuClickListener holder) {
        this.holder = holder;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each menu id maps to exactly one string resource. An id not listed leaves categoryView
        // unchanged, so the comparison below sees no change and the menu state stays as it is.
        switch (item.getItemId()) {
            case R.id.action_propaganda_politica:
                holder.activity.categoryView.setText(R.string.categoria_propaganda_politica);
                break;
            case R.id.action_sondaggi:
                holder.activity.categoryView.setText(R.string.categoria_sondaggi);
                break;
            case R.id.action_servizi_finanziari:
                holder.activity.categoryView.setText(R.string.categoria_servizi_finanziari);
                break;
            case R.id.action_richiesta_donazioni:
                holder.activity.categoryView.setText(R.string.categoria_richiesta_donazioni);
                break;
            case R.id.action_scherzi_telefonici:
                holder.activity.categoryView.setText(R.string.categoria_scherzi_telefonici);
                break;
            case R.id.action_recupero_crediti:
                holder.activity.categoryView.setText(R.string.categoria_recupero_crediti);
                break;
            case R.id.action_chiamata_fraudolenta:
                holder.activity.categoryView.setText(R.string.categoria_chiamata_fraudolenta);
                break;
            case R.id.action_molestie:
                holder.activity.categoryView.setText(R.string.categoria_molestie);
                break;
            case R.id.action_chiamata_automatica:
                holder.activity.categoryView.setText(R.string.categoria_chiamata_automatica);
                break;
            case R.id.action_call_center:
                holder.activity.categoryView.setText(R.string.categoria_call_center);
                break;
            case R.id.action_altro:
                holder.activity.categoryView.setText(R.string.categoria_altro);
                break;
            case R.id.action_senza_categoria:
                holder.activity.categoryView.setText(R.string.categoria_senza_categoria);
                break;
        }

        // The comparison uses the displayed text, so category holds a label and not a menu id, and
        // category must not be null. Picking the category already stored gives equal strings and
        // no updateMenu call.
        if(!holder.activity.category.equals(holder.activity.categoryView.getText().toString())) holder.activity.updateMenu(DettaglioFiltroActivity.MenuStates.CONFIRM_DELETE);
        // The label is stored after the comparison. Storing it first would make every pick look
        // unchanged.
        holder.activity.category = holder.activity.categoryView.getText().toString();

        return true;
    }
}
