/*
 * Opens the contact sort-order chooser for ViewSettings with two options, preselecting 1 when
 * sortByLastName is set and 0 otherwise. On SDK 21 and later it shows a ChoiceDialogFragment
 * through the fragment manager; below that it calls AppUtils.showSingleChoiceDialog with two
 * listeners that share a one-element array, where ChoiceIndexListener writes the tapped row and
 * the confirm callback reads it.
 */
package it.ixdevex.tiphone.ui.activities;

import android.os.Parcel;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.ChoiceDialogFragment;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.OnSingleChoiceListener;
import it.ixdevex.tiphone.utils.AppUtils;

class SortOrderClickListener implements View.OnClickListener {
    final ViewSettings settingsActivity;

    SortOrderClickListener(final ViewSettings settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(final View view) {
        final String[] array = {this.settingsActivity.getString(R.string.option_ordinamento_pernome), this.settingsActivity.getString(R.string.option_ordinamento_percognome)};
        // One mutable slot shared by the anonymous listener and ChoiceIndexListener; -1 means no
        // row has been tapped yet.
        final int[] array2 = {-1};
        final OnSingleChoiceListener o1 = new OnSingleChoiceListener() {
            @Override
            public void onChoiceConfirmed() {
                // Index 0 stores false and index 1 stores true, in both the field and
                // AppPreferences, and the label is set to match; with -1 nothing changes.
                if (array2[0] == 0) {
                    SortOrderClickListener.this.settingsActivity.sortByLastName = false;
                    AppPreferences.ContactsSortOrder.setContactsSortOrder(false);
                    SortOrderClickListener.this.settingsActivity.sortOrderLabel.setText(SortOrderClickListener.this.settingsActivity.getString(R.string.option_ordinamento_pernome));
                } else if (array2[0] == 1) {
                    SortOrderClickListener.this.settingsActivity.sortByLastName = true;
                    AppPreferences.ContactsSortOrder.setContactsSortOrder(true);
                    SortOrderClickListener.this.settingsActivity.sortOrderLabel.setText(SortOrderClickListener.this.settingsActivity.getString(R.string.option_ordinamento_percognome));
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(final Parcel parcel, final int n) {
            }
        };
        final ChoiceIndexListener sd1 = new ChoiceIndexListener(this, array2);
        if (AppUtils.isSdkAtLeast21()) {
            // The options here come from the name_surname_order array rather than the two strings
            // built above; the preselected index follows the same 0/1 mapping.
            this.settingsActivity.sortOrderDialog = ChoiceDialogFragment.newInstance(this.settingsActivity.getString(R.string.option_ordinamento_title), this.settingsActivity.getResources().getStringArray(R.array.name_surname_order), this.settingsActivity.sortByLastName ? 1 : 0);
            this.settingsActivity.sortOrderDialog.showOrQueue(this.settingsActivity.getSupportFragmentManager(), "", this.settingsActivity);
        } else {
            // o1 and sd1 are used only on this path.
            AppUtils.showSingleChoiceDialog(this.settingsActivity.getString(R.string.option_ordinamento_title), this.settingsActivity, array, o1, sd1, this.settingsActivity.sortByLastName ? 1 : 0);
        }
    }
}
