/*
 * Opens the dialog for choosing the voicemail message sort order. On API 21 and later it shows a
 * ChoiceDialogFragment whose target is the fragment. On older versions AppUtils shows a
 * single-choice dialog, and two listeners share a one-element index box: one writes the index on
 * each tap, the other reads it on confirm.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.os.Parcel;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.SortOrder;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.OnSingleChoiceListener;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.dialogs.ChoiceDialogFragment;

class SortOrderClickListener implements View.OnClickListener {
    final SegreteriaListaMessaggiFiltroFragment fragment;

    SortOrderClickListener(SegreteriaListaMessaggiFiltroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Labels in index order 0 to 3, matching the checks in onChoiceConfirmed.
        String[] values = new String[]{fragment.getString(R.string.segreteria_more_recents_first), fragment.getString(R.string.segreteria_more_recents_last), fragment.getString(R.string.a_z), fragment.getString(R.string.z_a)};
        // A one-element array, so ChoiceIndexListener can write the tapped index and the anonymous
        // listener can read it later. The value -1 means nothing has been tapped yet.
        int[] choice = new int[]{-1};
        OnSingleChoiceListener listener = new OnSingleChoiceListener() {
            @Override
            public void onChoiceConfirmed() {
                // With -1 no branch matches, so the stored order is kept, but the label update and
                // setOldMessagesShown(true) still run. Example: tapping the third item stores 2
                // and saves ALPHABETICAL.
                if (choice[0] == 0) {
                    AppPreferences.EmboxMessagesOrder.setOrder(SortOrder.RECENT_FIRST.toString());
                } else if (choice[0] == 1) {
                    AppPreferences.EmboxMessagesOrder.setOrder(SortOrder.RECENT_LAST.toString());
                } else if (choice[0] == 2) {
                    AppPreferences.EmboxMessagesOrder.setOrder(SortOrder.ALPHABETICAL.toString());
                } else if (choice[0] == 3) {
                    AppPreferences.EmboxMessagesOrder.setOrder(SortOrder.ALPHABETICAL_REVERSE.toString());
                }
                SortOrderClickListener.this.fragment.updateOrderLabel();
                SortOrderClickListener.this.fragment.setOldMessagesShown(true);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel arg0, int arg1) {
            }
        };
        ChoiceIndexListener elementListener = new ChoiceIndexListener(this, choice);
        // The saved order's enum ordinal becomes the preselected index in either dialog.
        int selected = SortOrder.fromString(AppPreferences.EmboxMessagesOrder.getOrder()).ordinal();
        if (AppUtils.isSdkAtLeast21()) {
            fragment.orderDialog = ChoiceDialogFragment.newInstance(fragment.getString(R.string.segreteria_order), fragment.getResources().getStringArray(R.array.segreteria_order), selected);
            fragment.orderDialog.setTargetFragment(fragment, 0);
            fragment.orderDialog.showOrQueue(fragment.getFragmentManager(), "", fragment.getActivity());
            // Returning here keeps the older single-choice dialog from also opening.
            return;
        }
        AppUtils.showSingleChoiceDialog(fragment.getString(R.string.segreteria_order), (AppCompatActivity) fragment.getActivity(), values, listener, elementListener, selected);
    }
}
