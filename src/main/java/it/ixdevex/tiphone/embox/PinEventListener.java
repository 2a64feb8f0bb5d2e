/*
 * Handles the result of a status poll started by StatusPollTask. A configured mailbox updates the
 * badge of tab 1 with the new-message count and a warning flag. A wrong PIN posts a notification
 * that opens the local PIN activity. The other listed errors reset the badge to zero.
 */
package it.ixdevex.tiphone.embox;

import android.content.Intent;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.managers.TabBroadcaster;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.ConfigState;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinLocaleActivity;

import org.fenvavia.ngn.a_2;

class PinEventListener implements VoiceMailListener {
	
	/**
	 * Provides the context used to load the error string and to reach the notification helper.
	 */
	final StatusPollTask owner;
	
	PinEventListener(final StatusPollTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void onStatusChanged(VoicemailBox vmbox) {
		
		// Only a non-null box in CONFIGURED state updates the badge; any other state leaves the
		// tab as it was.
		if (vmbox != null && vmbox.getConfigState() == ConfigState.CONFIGURED) {
			final int counter = vmbox.getNewCount();
			// Warning is true when getMaxMessages reaches getMaxEccMessages, or when the vocal
			// count reaches its maximum; for example 30 vocal messages out of 30 allowed sets it.
			final boolean warning = vmbox.getMaxMessages() >= vmbox.getMaxEccMessages() 
				|| vmbox.getVocalCount() >= vmbox.getMaxVocalMessages();
			TabBroadcaster.getInstance().broadcastTab(1, counter, warning);
		}
		
	}
	
	@Override
	public void onError(CallResult result) {
		// A null result is ignored.
		if(result != null) {
			switch (result.getCode()) {
			// NEW_TASK lets the activity start from this non-activity code path, and CLEAR_TOP
			// clears activities above an existing instance; the current CLI travels in the KEY_CLI
			// extra.
			case WRONG_PIN:
				String errorMsg = this.owner.context.getString(R.string.segreteria_alert_msg_wrong_pin);
				Intent intentNoPin = new Intent(a_2.d(),
						SegreteriaImpostaPinLocaleActivity.class);
				intentNoPin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentNoPin.putExtra("KEY_CLI", AccountManager2.getInstance()
						.getCli());

				NotificationHelper.getInstance(this.owner.context).showAlertWithIntent(
						R.drawable.notification_warning, intentNoPin, errorMsg);
				
				break;
			case USER_NOT_FOUND:
			case WRONG_PASSWORD:
			case WEAK_PIN_USED:
			case WEAK_PIN_SET:
			case UNKNOWN:
			case IP2CLI_FAILED:
			case MESSAGE_NOT_FOUND:
			case SERVER_ERROR:
			case NETWORK_ERROR:
				// Listed errors clear the badge with no warning; codes that are not listed fall to
				// default and change nothing.
				TabBroadcaster.getInstance()
				.broadcastTab(1, 0, false);
				break;
			default:
				break;
			}
		}
	}
	
}
