/*
 * Receives the outcome of one EmboxManager.fetchContent call started by a MessageDownloadListener
 * and turns it into UI work for that row. Both callbacks do nothing unless the fragment is active,
 * and both call postState(true) to reverse the listener's postState(false). View changes are
 * posted to the fragment's handler instead of touching views directly. A configured box leads to
 * ShowMessageRunnable, while errors and an only-available box pick a localized text and a retry
 * and dismiss listener pair for ShowErrorDialogRunnable.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.model.VoicemailMessage;

class SegreteriaResultCallback implements VoiceMailListener
    {
        /**
         * Download listener that created this callback; every handler reaches the row holder,
         * adapter and fragment through it.
         */
        final MessageDownloadListener parent;
        /**
         * Text of the last error dialog requested; it starts empty and is overwritten before each
         * showErrorDialog call.
         */
        String errorText;

        @Override
        public void onStatusChanged(VoicemailBox result)
        {
            if (parent.holder.adapter.fragment.isActive())
            {
                // The list entry is found by the position captured when the download listener was
                // made, and it receives the audio path held by that listener's message.
                VoicemailMessage receivedMessage = ((VoicemailMessage) (parent.holder.adapter.messages.get(parent.position)));
                receivedMessage.setAudioPath(parent.message.getAudioPath());
                parent.holder.adapter.fragment.postState(true);

                // A null box still gets postState(true) above but shows nothing.
                if (result != null)
                {
                    switch (result.getConfigState())
                    {
                        case CONFIGURED:
                        {
                            // show message
                            parent.holder.adapter.fragment.getHandler().post(new ShowMessageRunnable(this, result));
                            break;
                        }
                        case AVAILABLE:
                        {
                            errorText = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_generic_error);
                            showErrorDialog(errorText, new RetryConnectionListener(this), new CloseErrorListener(this));
                            break;
                        }
                        // Other configuration states post no work.
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onError(CallResult result)
        {
            if (parent.holder.adapter.fragment.isActive())
            {
                parent.holder.adapter.fragment.postState(true);

                if (result != null)
                {
                    // Each handled code pairs a string resource with the listeners for the
                    // dialog's retry and dismiss buttons. WEAK_PIN_SET, SERVER_ERROR and
                    // NETWORK_ERROR pass null for both, and WEAK_PIN_SET reuses the server-error
                    // text.
                    switch (result.getCode())
                    {
                        case USER_NOT_FOUND:
                        {
                            errorText = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_user_not_found);
                            showErrorDialog(errorText, new UserNotFoundRetryListener(this), new UserNotFoundCloseListener(this));
                            break;
                        }
                        case WRONG_PIN:
                        {
                            errorText = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_wrong_pin);
                            showErrorDialog(errorText, new WrongPinRetryListener(this), new WrongPinCancelListener(this));
                            break;
                        }
                        case WEAK_PIN_SET:
                        {
                            errorText = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_server_error);
                            showErrorDialog(errorText, null, null);
                            break;
                        }
                        case WEAK_PIN_USED:
                        {
                            errorText = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_weak_pin_used);
                            showErrorDialog(errorText, new WeakPinRetryListener(this), new WeakPinCloseListener(this));
                            break;
                        }
                        case IP2CLI_FAILED:
                        {
                            errorText = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_ip2cli_failed);
                            showErrorDialog(errorText, new RetryAfterDismissListener(this), new DismissListener(this));
                            break;
                        }
                        case SERVER_ERROR:
                        {
                            errorText = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_server_error);
                            showErrorDialog(errorText, null, null);
                            break;
                        }
                        case NETWORK_ERROR:
                        {
                            errorText = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_network_error);
                            showErrorDialog(errorText, null, null);
                            break;
                        }
                        case MESSAGE_NOT_FOUND:
                        {
                            errorText = parent.holder.adapter.activity.getString(R.string.segreteria_alert_msg_msg_not_found);
                            showErrorDialog(errorText, new RetryMessageListener(this), new CancelMessageListener(this));
                            break;
                        }
                        // Unlisted codes show no dialog but still reach the progress reset below.
                        default:
                            break;
                    }
                }

                // This runnable is posted after any error dialog runnable, so the handler's queue
                // shows the dialog first and then restores the download button, even for a null
                // result.
                parent.holder.adapter.fragment.getHandler().post(new HideProgressRunnable(this));
            }
        }

        /**
         * Posts the dialog instead of building it here, so it is created on the handler's thread;
         * either listener may be null.
         */
        private void showErrorDialog(String message, View.OnClickListener retryListener, DialogInterface.OnClickListener dismissListener)
        {
            parent.holder.adapter.fragment.getHandler().post(new ShowErrorDialogRunnable(this, message, retryListener, dismissListener));
        }

        SegreteriaResultCallback(MessageDownloadListener parent)
        {
            this.parent = parent;
            errorText = "";
        }
    }
