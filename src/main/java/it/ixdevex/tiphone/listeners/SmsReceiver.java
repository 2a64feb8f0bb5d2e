package it.ixdevex.tiphone.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import it.ixdevex.tiphone.managers.AccountAdminManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.status.ApplicationConfiguration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Takes SMS Retriever results and passes the phone number and OTP to the provisioning or admin
 * flow, chosen by a configured body substring.
 */
public class SmsReceiver extends BroadcastReceiver
{
	private final String tag = SmsReceiver.class.getCanonicalName();

	private String extractPhoneNumber(String message)
	{
		// First run of 5 to 15 digits with an optional leading plus. For example "+390000012345
		// code: 1234" gives "+390000012345"; returns empty when there is no match.
		String phoneRegex = "(\\+?[0-9]{5,15})";
		Matcher matcher = Pattern.compile(phoneRegex).matcher(message);
		if (matcher.find())
			return (matcher.group(1));
		else
			return ("");
	}

	private String extractOtpCode(String message)
	{
		// Four digits after ": ", first match only. For example "code: 1234" gives "1234"; returns
		// empty when there is no match.
		String otpRegex = ": ([0-9]{4})";
		Matcher matcher = Pattern.compile(otpRegex).matcher(message);
		if (matcher.find())
			return (matcher.group(1));
		else
			return ("");
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()))
		{
			NgnLogger.logDebug(tag, "***** Ricevuto SMS !!! *****");
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
				if ((status != null) && (status.getStatusCode() == CommonStatusCodes.SUCCESS))
				{
					String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
					if (message != null)
					{
						// The provisioning substring is checked first, so a body containing both
						// substrings goes to provisioning.
						if (message.contains(ApplicationConfiguration.Preferences.OTPSmsBodySubstringProvisioning()))
							AccountManager2.getInstance().sendOtpReceived(extractPhoneNumber(message), extractOtpCode(message));
						else if (message.contains(ApplicationConfiguration.Preferences.OTPSmsBodySubstringAdmin()))
							AccountAdminManager.getInstance().notifyOtpReceived(extractPhoneNumber(message), extractOtpCode(message));
						else
							NgnLogger.logError(tag, "Errore: ricevuto SMS autorizzato ma non correttamente formattato!");
					}
					else
						NgnLogger.logError(tag, "Errore: SmsRetriever.EXTRA_SMS_MESSAGE = null");
				} // if
			} // if
		} // if
	} // onReceive
} // class SmsReceiver
