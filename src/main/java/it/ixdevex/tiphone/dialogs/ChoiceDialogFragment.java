/*
 * Shows a titled single-choice list with OK and Cancel, and reports every tap to one host
 * listener. onCreateDialog picks the host, builds the AlertDialog from the arguments written by
 * newInstance, and wires the package listeners, which all forward to hostListener.
 * SingleChoiceListener also records the tapped index in selectedIndex, which removeDismissed
 * returns.
 */
package it.ixdevex.tiphone.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Arrays;

import it.ixdevex.tiphone.R;

public class ChoiceDialogFragment extends QueuedDialogFragment {

    /**
     * Set in onCreateDialog before any click can arrive; every click listener calls it without a
     * null check.
     */
    DialogInterface.OnClickListener hostListener;
    /**
     * Starts at 0, not at the preselected extra_selected, and changes only when an item is tapped.
     */
    int selectedIndex;

    public int removeDismissed() {
        return selectedIndex;
    }

    @Override
    public Dialog onCreateDialog(final Bundle paramBundle) {

        // The target fragment wins over the activity; whichever is chosen must implement
        // DialogInterface.OnClickListener, or the cast throws ClassCastException.
        if (getTargetFragment() != null) {
            hostListener = (DialogInterface.OnClickListener) getTargetFragment();
        } else {
            hostListener = (DialogInterface.OnClickListener) getActivity();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.simple_alert_dialog);
        // The host receives list indices (0 and up) for item taps, and negative button constants
        // for OK (BUTTON_POSITIVE, -1) and Cancel (BUTTON_NEGATIVE, -2), so it tells them apart by
        // the which value.
        builder.setTitle(getArguments().getString("extra_title")).setSingleChoiceItems(
                getArguments().getCharSequenceArray("extra_list_choice"),
                getArguments().getInt("extra_selected"), new SingleChoiceListener(this));
        builder.setPositiveButton(android.R.string.ok,
                new PositiveClickListener(this));
        builder.setNegativeButton(android.R.string.cancel,
                new NegativeClickListener(this));
        builder.setOnKeyListener(new BackKeyListener(this));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public static ChoiceDialogFragment newInstance(final String title,
            final CharSequence[] list, final int selected) {
        final ChoiceDialogFragment frag = new ChoiceDialogFragment();
        final Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putCharSequenceArray("extra_list_choice", list);
        args.putInt("extra_selected", selected);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Two dialogs are duplicates when their titles are equal and their lists are element-wise
     * equal. The preselected index is ignored, and a null title or list on this side never
     * matches. Example: the same title and list with selected 0 versus 2 still returns true.
     */
    public boolean isDuplicate(QueuedDialogFragment mBuilder) {
        return (getArguments().getString("extra_title") != null && getArguments()
                .getString("extra_title").equals(
                        mBuilder.getArguments().getString("extra_title")))
                && (getArguments().getCharSequenceArray("extra_list_choice") != null && Arrays
                        .equals(getArguments().getCharSequenceArray(
                                "extra_list_choice"), mBuilder.getArguments()
                                .getCharSequenceArray("extra_list_choice")));
    }
}
