/*
 * Receives the result of loading the voicemail box for SegreteriaListaMessaggiFragment and turns
 * it into list updates and dialogs. Both callbacks first clear the fragment's selectedNumbers and
 * then stop if the fragment is no longer added. A CONFIGURED box is copied into the fragment's
 * message list and checked against its vocal and ecc limits, which may raise a full-mailbox dialog
 * and set the delete mode. Errors are mapped by code to a message and a pair of button handlers.
 * List refreshes and error dialogs are posted to the fragment's handler rather than run inline.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.adapters.SegreteriaMessageAdapter.ListaMessaggiDeleteMode;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;

import java.util.ArrayList;

class MessagesLoadCallback implements VoiceMailListener {
    /**
     * Holds the text of the most recent error dialog. It starts empty and is overwritten in
     * onError just before each dialog is posted.
     */
    String errorMessage;
    final SegreteriaListaMessaggiFragment fragment;
    /**
     * May be null; each dismiss below checks for that first.
     */
    final ProgressDialog progressDialog;

    MessagesLoadCallback(SegreteriaListaMessaggiFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.errorMessage = "";
    }

    @Override
    public void onStatusChanged(VoicemailBox group) {
        // Cleared before the isAdded check, so selections are dropped even when the fragment is
        // detached.
        this.fragment.selectedNumbers.clear();
        if (this.fragment.isAdded()) {
            // The same event is tracked with "Outdoor" when PROVISIONED and "Indoor" for every
            // other connection state.
            if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
                OmnitureTracker.track("TdC:Segreteria:Caricamento messaggi OK", "Segreteria", null, "Outdoor", null);
            } else {
                OmnitureTracker.track("TdC:Segreteria:Caricamento messaggi OK", "Segreteria", null, "Indoor", null);
            }
            // Stored before the null check below, so a null group also replaces the previous
            // selection.
            this.fragment.selectedGroup = group;
            // Both refreshes are queued on the handler and run after this method returns. The
            // contacts refresh is queued only when a presenter exists.
            if (this.fragment.presenter != null) {
                this.fragment.handler.post(new ContactsRefreshRunnable(this));
            }
            this.fragment.handler.post(new MessageListRefreshRunnable(this));
            // A null group gets no list copy, no dialog and no progress dismissal.
            if (group != null) {
                switch (group.getConfigState()) {
                    case CONFIGURED:
                        // A missing list is replaced on the group itself. The copy below therefore
                        // never starts from null, and later reads of group.getMessages() return an
                        // empty list.
                        if (group.getMessages() == null) {
                            group.setMessages(new ArrayList());
                        }
                        // The fragment works on its own copy, so changing fragment.messages does
                        // not change the group's list.
                        this.fragment.messages = new ArrayList<>(group.getMessages());
                        this.fragment.prepareMessages(this.fragment.messages);
                        if (this.progressDialog != null) {
                            this.progressDialog.dismiss();
                        }
                        // Reset on every load; it stays NONE unless one of the limit checks below
                        // matches.
                        this.fragment.deleteMode = ListaMessaggiDeleteMode.NONE;
                        // A count at or above its limit counts as full, and the checks run in this
                        // order, so a box full on both counts raises only the BOTH dialog.
                        // Example: max vocal 10 with 10 vocal and max ecc 5 with 2 ecc fails this
                        // test, and the next test sets VOCAL; with 5 ecc as well, this test sets
                        // BOTH.
                        if (group.getMaxVocalMessages() <= this.fragment.vocalCount && group.getMaxEccMessages() <= this.fragment.eccCount) {
                            this.fragment.deleteMode = ListaMessaggiDeleteMode.BOTH;
                            // API 21 and later use a MessageDialogFragment whose target is the
                            // fragment, with request code 0. Older versions build a
                            // CustomDialogFragment with uppercase button labels and keep it in
                            // deleteDialog so the button handlers can dismiss it.
                            if (AppUtils.isSdkAtLeast21()) {
                                this.fragment.emptyListDialog = MessageDialogFragment.newInstance(this.fragment.getString(R.string.accesso_service_error_title), this.fragment.getString(R.string.segreteria_full_ecc_vocal_alert), this.fragment.getString(R.string.segreteria_empty), this.fragment.getString(R.string.segreteria_ignore));
                                this.fragment.emptyListDialog.setTargetFragment(this.fragment, 0);
                                this.fragment.emptyListDialog.showOrQueue(this.fragment.getFragmentManager(), "remove-recents-confirm", this.fragment.getActivity());
                            } else {
                                CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
                                builder.setTitle(this.fragment.getResources().getString(R.string.accesso_service_error_title));
                                builder.setBody(this.fragment.getResources().getString(R.string.segreteria_full_ecc_vocal_alert));
                                // OK hands the group to MessageActionClickListener; the ignore
                                // button goes to DeleteMessagesListener.
                                builder.setOkButton(this.fragment.getString(R.string.segreteria_empty).toUpperCase(), new MessageActionClickListener(this, group));
                                builder.setCancelButton(this.fragment.getString(R.string.segreteria_ignore).toUpperCase(), new DeleteMessagesListener(this));
                                this.fragment.deleteDialog = builder.build();
                                this.fragment.deleteDialog.show(this.fragment.getActivity().getSupportFragmentManager(), "remove-recents-confirm", this.fragment.getActivity());
                            }
                        } else if (group.getMaxVocalMessages() <= this.fragment.vocalCount) {
                            // Only the vocal limit is reached here, so the dialog uses the
                            // vocal-full text.
                            this.fragment.deleteMode = ListaMessaggiDeleteMode.VOCAL;
                            if (AppUtils.isSdkAtLeast21()) {
                                this.fragment.vocalListDialog = MessageDialogFragment.newInstance(this.fragment.getString(R.string.accesso_service_error_title), this.fragment.getString(R.string.segreteria_full_vocal_alert), this.fragment.getString(R.string.segreteria_empty), this.fragment.getString(R.string.segreteria_ignore));
                                this.fragment.vocalListDialog.setTargetFragment(this.fragment, 0);
                                this.fragment.vocalListDialog.showOrQueue(this.fragment.getFragmentManager(), "remove-recents-confirm", this.fragment.getActivity());
                            } else {
                                CustomDialogFragment.Builder builder2 = new CustomDialogFragment.Builder();
                                builder2.setTitle(this.fragment.getResources().getString(R.string.accesso_service_error_title));
                                builder2.setBody(this.fragment.getResources().getString(R.string.segreteria_full_vocal_alert));
                                // OK hands the group to SegreteriaDeleteClickListener; the ignore
                                // button goes to DeleteVocalClickListener.
                                builder2.setOkButton(this.fragment.getString(R.string.segreteria_empty).toUpperCase(), new SegreteriaDeleteClickListener(this, group));
                                builder2.setCancelButton(this.fragment.getString(R.string.segreteria_ignore).toUpperCase(), new DeleteVocalClickListener(this));
                                this.fragment.deleteDialog = builder2.build();
                                this.fragment.deleteDialog.show(this.fragment.getActivity().getSupportFragmentManager(), "remove-recents-confirm", this.fragment.getActivity());
                            }
                        } else if (group.getMaxEccMessages() <= this.fragment.eccCount) {
                            // Only the ecc limit is reached here, so the dialog uses the ecc-full
                            // text.
                            this.fragment.deleteMode = ListaMessaggiDeleteMode.ECC;
                            if (AppUtils.isSdkAtLeast21()) {
                                this.fragment.eccListDialog = MessageDialogFragment.newInstance(this.fragment.getString(R.string.accesso_service_error_title), this.fragment.getString(R.string.segreteria_full_ecc_alert), this.fragment.getString(R.string.segreteria_empty), this.fragment.getString(R.string.segreteria_ignore));
                                this.fragment.eccListDialog.setTargetFragment(this.fragment, 0);
                                this.fragment.eccListDialog.showOrQueue(this.fragment.getFragmentManager(), "remove-recents-confirm", this.fragment.getActivity());
                            } else {
                                CustomDialogFragment.Builder builder3 = new CustomDialogFragment.Builder();
                                builder3.setTitle(this.fragment.getResources().getString(R.string.accesso_service_error_title));
                                builder3.setBody(this.fragment.getResources().getString(R.string.segreteria_full_ecc_alert));
                                // OK hands the group to DeleteMessageClickListener, which enters
                                // pending mode and dismisses deleteDialog.
                                builder3.setOkButton(this.fragment.getString(R.string.segreteria_empty).toUpperCase(), new DeleteMessageClickListener(this, group));
                                builder3.setCancelButton(this.fragment.getString(R.string.segreteria_ignore).toUpperCase(), new DeleteEccClickListener(this));
                                this.fragment.deleteDialog = builder3.build();
                                this.fragment.deleteDialog.show(this.fragment.getActivity().getSupportFragmentManager(), "remove-recents-confirm", this.fragment.getActivity());
                            }
                        }
                        // Runs as soon as any dialog has been shown or queued, so the list is
                        // redrawn with the deleteMode chosen above before the user answers the
                        // dialog.
                        this.fragment.refreshList();
                        this.fragment.updateMessagesList(this.fragment.messages, this.fragment.deleteMode);
                        break;
                    // For AVAILABLE the progress dialog closes and the generic error dialog
                    // appears. Its positive button, ResetClickListener3, resets the mailbox data
                    // and goes home.
                    case AVAILABLE:
                        if (this.progressDialog != null) {
                            this.progressDialog.dismiss();
                        }
                        showErrorDialog(this.fragment.getString(R.string.segreteria_alert_msg_generic_error), new ResetClickListener3(this), new LogoutConfirmListener(this));
                        break;
                    // Any other state leaves the progress dialog and the list as they are.
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onError(CallResult error) {
        // As in onStatusChanged, selections are cleared even when the fragment is detached.
        this.fragment.selectedNumbers.clear();
        if (this.fragment.isAdded()) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            // Posted before the null check, so it is queued for a null error too.
            this.fragment.handler.post(new RefreshStopRunnable(this));
            // A null error closes the progress dialog but tracks nothing and shows no dialog.
            if (error != null) {
                // The text mapped from error.getMessage() is passed as the third argument of the
                // tracked event.
                String emboxError = ErrorCodes.getEmboxErrorMessage(error.getMessage());
                if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
                    OmnitureTracker.track("TdC:Segreteria:Caricamento messaggi NOK", "Segreteria", emboxError, "Outdoor", null);
                } else {
                    OmnitureTracker.track("TdC:Segreteria:Caricamento messaggi NOK", "Segreteria", emboxError, "Indoor", null);
                }
                // Each handled code picks a message and a pair of buttons. IP2CLI_FAILED,
                // NETWORK_ERROR and SERVER_ERROR share ResetAndDismissClickListener and
                // DismissDialogListener3. Codes not listed here show no dialog.
                switch (error.getCode()) {
                    case IP2CLI_FAILED:
                        this.errorMessage = this.fragment.getString(R.string.segreteria_alert_msg_ip2cli_failed);
                        showErrorDialog(this.errorMessage, new ResetAndDismissClickListener(this), new DismissDialogListener3(this));
                        return;
                    case NETWORK_ERROR:
                        this.errorMessage = this.fragment.getString(R.string.segreteria_alert_msg_network_error);
                        showErrorDialog(this.errorMessage, new ResetAndDismissClickListener(this), new DismissDialogListener3(this));
                        return;
                    case MESSAGE_NOT_FOUND:
                        // MESSAGE_NOT_FOUND shows the generic error text but closes through its
                        // own pair of handlers.
                        this.errorMessage = this.fragment.getString(R.string.segreteria_alert_msg_generic_error);
                        showErrorDialog(this.errorMessage, new ResetAndCloseClickListener(this), new MessageListErrorListener(this));
                        return;
                    case SERVER_ERROR:
                        this.errorMessage = this.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showErrorDialog(this.errorMessage, new ResetAndDismissClickListener(this), new DismissDialogListener3(this));
                        return;
                    case USER_NOT_FOUND:
                        this.errorMessage = this.fragment.getString(R.string.segreteria_alert_msg_user_not_found);
                        showErrorDialog(this.errorMessage, new PinResetClickListener(this), new PinResetDialogListener(this));
                        return;
                    case WEAK_PIN_SET:
                        // WEAK_PIN_SET reuses the server error text, with button handlers that
                        // differ from SERVER_ERROR's.
                        this.errorMessage = this.fragment.getString(R.string.segreteria_alert_msg_server_error);
                        showErrorDialog(this.errorMessage, new ActionClickListener(this), new RecentsConfirmDialogListener(this));
                        return;
                    case WEAK_PIN_USED:
                        this.errorMessage = this.fragment.getString(R.string.segreteria_alert_msg_weak_pin_used);
                        showErrorDialog(this.errorMessage, new ContactsFabClickListener(this), new ContactsCancelDialogListener(this));
                        return;
                    case WRONG_PIN:
                        this.errorMessage = this.fragment.getString(R.string.segreteria_alert_msg_wrong_pin);
                        showErrorDialog(this.errorMessage, new ResetPinClickListener2(this), new PinResetDialogListener2(this));
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Shows nothing itself. The dialog is built when the handler runs MessageListErrorRunnable,
     * after the caller has returned.
     */
    private void showErrorDialog(String message, View.OnClickListener positiveButton, DialogInterface.OnClickListener negativeButton) {
        this.fragment.handler.post(new MessageListErrorRunnable(this, message, positiveButton, negativeButton));
    }
}
