/*
 * Shows the voicemail list filter options: whether archived messages are shown, and the sort
 * order. Both values come from AppPreferences when the view is built and are drawn as a check icon
 * and a label. The check icon and the order row use listener classes from this package. The order
 * choice returns through onClick from orderDialog; a positive click stores the new order,
 * refreshes the label and sets the oldMessagesShown flag that callers read with
 * hasOldMessagesShown.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.fenvavia.ngn.utils.NgnLogger;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.SortOrder;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.dialogs.ChoiceDialogFragment;

public class SegreteriaListaMessaggiFiltroFragment extends Fragment implements DialogInterface.OnClickListener{

    ////////////////
    // FIELDS
    ////////////////

    public static final String TAG = SegreteriaListaMessaggiFiltroFragment.class.getCanonicalName();

    private ImageView archivedCheck;
    private TextView orderLabel;
    private FrameLayout orderButton;

    /**
     * Snapshot of the stored preference taken at view creation; it is not re-read afterwards here.
     */
    boolean showOldMessagesSetting;
    /**
     * onClick acts only on events coming from this dialog.
     */
    ChoiceDialogFragment orderDialog;

    /**
     * False on a new instance, and set to true by every positive order choice, even when the index
     * matches no option.
     */
    private boolean oldMessagesShown = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; this one
     * only logs.
     */
    public SegreteriaListaMessaggiFiltroFragment() {
        NgnLogger.logInfo(TAG, "SegreteriaListaMessaggiFiltroFragment()");
    }

    ////////////////
    // LIFECYCLE
    ////////////////

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle savedInstanceState) {
        NgnLogger.logInfo(TAG,"onCreateView()");
        View rootView                   = inflator.inflate(R.layout.fragment_segreteria_filtro_messaggi_filtro, parent, false);
        archivedCheck                   = rootView.findViewById(R.id.iv_spunta_archived_messages);
        orderLabel                      = rootView.findViewById(R.id.label_option_order_segreteria);

        // Reads the saved archived-messages setting and draws the check icon to match it.
        showOldMessagesSetting          = AppPreferences.EmboxMessagesShowOldMessages.getShowOldMessages();
        updateArchivedCheck(showOldMessagesSetting);

        updateOrderLabel();
        archivedCheck.setOnClickListener(new ShowOldMessagesClickListener(this));

        orderButton = rootView.findViewById(R.id.fl_order_segreteria);
        orderButton.setOnClickListener(new SortOrderClickListener(this));

        return rootView;
    }

    ////////////////
    // OPERATIONS
    ////////////////

    /**
     *  Set the order for the segreteria messages
     *  @param which index of the chosen order
     */
    private void applyOrder(int which) {
        // Index to order mapping: 0 RECENT_FIRST, 1 RECENT_LAST, 2 ALPHABETICAL, 3
        // ALPHABETICAL_REVERSE. Any other index stores nothing, but the label refresh and the flag
        // update below still run.
        switch (which) {
            case 0:
                AppPreferences.EmboxMessagesOrder.setOrder(SortOrder.RECENT_FIRST.toString());
                break;
            case 1:
                AppPreferences.EmboxMessagesOrder.setOrder(SortOrder.RECENT_LAST.toString());
                break;
            case 2:
                AppPreferences.EmboxMessagesOrder.setOrder(SortOrder.ALPHABETICAL.toString());
                break;
            case 3:
                AppPreferences.EmboxMessagesOrder.setOrder(SortOrder.ALPHABETICAL_REVERSE.toString());
                break;

            default:
                //no-op
        }

        // The label is rebuilt from the stored string. For example, index 2 saves
        // ALPHABETICAL.toString(), and fromString reads it back to show
        // segreteria_alphabetical_order.
        updateOrderLabel();
        setOldMessagesShown(true);
    }

    /**
     *  Update order label from the saved order option
     */
    final void updateOrderLabel() {
        // SortOrder values not listed in the cases leave the label text unchanged.
        switch (SortOrder.fromString(AppPreferences.EmboxMessagesOrder.getOrder())) {
            case ALPHABETICAL:
                orderLabel.setText(R.string.segreteria_alphabetical_order);
                break;
            case ALPHABETICAL_REVERSE:
                orderLabel.setText(R.string.segreteria_alphabetical_order_reverse);
                break;
            case RECENT_FIRST:
                orderLabel.setText(R.string.segreteria_more_recents_first);
                break;
            case RECENT_LAST:
                orderLabel.setText(R.string.segreteria_more_recents_last);
                break;
        }
    }

    /**
     * Update archivedCheck
     * @param isShown if set to true, show the spunta, else not show it
     */
    void updateArchivedCheck(boolean isShown){
        // Sets the background rather than the image, toggling between the selected and unselected
        // drawables.
        if(isShown)
            archivedCheck.setBackgroundResource(R.drawable.ic_nav_select);
        else
            archivedCheck.setBackgroundResource(R.drawable.ic_nav_select_off);
    }

    ////////////////
    // SETTERS - GETTERS
    ////////////////

    /**
     * Returns the oldMessagesShown flag
     */
    public boolean hasOldMessagesShown() {
        return oldMessagesShown;
    }

    /**
     * Sets the oldMessagesShown flag
     */
    public void setOldMessagesShown(boolean oldMessagesShown) {
        this.oldMessagesShown = oldMessagesShown;
    }

    ////////////////
    // HELPERS
    ////////////////

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The int returned by orderDialog.removeDismissed() is used as the index passed to
        // applyOrder.
        if (orderDialog != null && dialog.equals(orderDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                applyOrder(orderDialog.removeDismissed());
            }
            else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Negative closes the dialog without changing the stored order; other buttons are
                // ignored.
                dialog.dismiss();
            }
        }
    }
}
