/*
 * Sends analytics events through the Adobe Mobile SDK and starts or pauses its lifecycle data
 * collection for activities. Every shorter track overload fills its missing arguments with null
 * and calls the eight-argument version. That version builds a map in this order: fixed site and
 * platform entries from prepareVariables, the channel, any non-null sub-sections, an
 * account-derived subSect6, and an optional duration. It then passes the map to
 * Analytics.trackAction. Failures are caught and logged, so callers never receive an exception and
 * a failed event is simply not sent.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.adobe.mobile.Config;

import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.utils.AppUtils;

import java.util.HashMap;

import org.fenvavia.ngn.utils.NgnLogger;

public class OmnitureTracker {

	private final static String tag = OmnitureTracker.class.getCanonicalName();

	/**
	 * The activity must be non-null, because logging calls getLocalClassName on it before
	 * collection starts.
	 */
	public static void startActivity(Activity activity)
	{
		NgnLogger.logDebug(tag, "startActivity(): " + activity.getLocalClassName());
		Config.collectLifecycleData(activity);
	}
	
	/**
	 * Counterpart of startActivity; pauses lifecycle collection without taking an activity.
	 */
	public static void stopActivity()
	{
		NgnLogger.logDebug(tag, "stopActivity()");
		Config.pauseCollectingLifecycleData();
	}

	/**
	 * Null arguments are left out of the event map, so this sends only the channel and the
	 * computed subSect6.
	 */
	public static void track(final String linkName, final String channel)
	{
		track(linkName, channel, null, null, null, null, null, null);
	}

	public static void track(final String linkName, final String channel, final String subSect1)
	{
		track(linkName, channel, subSect1, null, null, null, null, null);
	}

	public static void track(final String linkName, final String channel, final String subSect1, final String subSect2)
	{
		track(linkName, channel, subSect1, subSect2, null, null, null, null);
	}

	public static void track(final String linkName, final String channel, final String subSect1,
			final String subSect2, final String subSect3)
	{
		track(linkName, channel, subSect1, subSect2, subSect3, null, null, null);
	}

	public static void track(final String linkName, final String channel, final String subSect1,
			final String subSect2, final String subSect3, final String subSect4)
	{
		track(linkName, channel, subSect1, subSect2, subSect3, subSect4, null, null);
	}

	public static void track(final String linkName, final String channel, final String subSect1,
			final String subSect2, final String subSect3, final String subSect4, final String subSect5)
	{
		track(linkName, channel, subSect1, subSect2, subSect3, subSect4, subSect5, null);
	}

	/**
	 * Example: track("call", "Phone", "Out") sends action "call" with siteSection=Phone,
	 * subSect1=Out, subSect6, and the aggregato, site and platform entries.
	 */
	public static void track(final String linkName, final String channel, final String subSect1,
			final String subSect2, final String subSect3, final String subSect4, final String subSect5, final String durata)
	{
		try
		{
			final HashMap<String, Object> map = new HashMap<String, Object>();
			prepareVariables(map);

			// The channel is stored even when null, unlike the sub-sections below.
			map.put("siteSection", channel);

			if (subSect1 != null)
				map.put("subSect1", subSect1);

			if (subSect2 != null)
				map.put("subSect2", subSect2);

			if (subSect3 != null)
				map.put("subSect3", subSect3);

			if (subSect4 != null)
				map.put("subSect4", subSect4);

			if (subSect5 != null)
				map.put("subSect5", subSect5);

			// variabile 6: profilo del servizio dell'account
			String subSect6 = "NA";
			// subSect6 stays "NA" without an account or when its service profile matches no listed
			// name; a null profile throws here, so the event is not sent.
			final AccountManagerService.AccountInfo account = AccountManager2.getInstance().getAccountInfo(null);
			if (account == null)
			{
				subSect6 = "NA";
			}
			else
				if (account.serviceProfile.compareTo(AccountManagerService.ServiceProfile.BUSINESS.name()) == 0)
				{
					subSect6 = "Business";
				}
				else
					if (account.serviceProfile.compareTo(AccountManagerService.ServiceProfile.CONSUMER.name()) == 0)
					{
						subSect6 = "Consumer";
					}
					else
						if (account.serviceProfile.compareTo(AccountManagerService.ServiceProfile.NA.name()) == 0)
						{
							subSect6 = "NA";
						}
			map.put("subSect6", subSect6);

			NgnLogger.logDebug("--------------------------------------------------", "AppState:" + linkName);
			NgnLogger.logDebug("--------------------------------------------------", "Channel:" + channel);
			NgnLogger.logDebug("--------------------------------------------------", "subSect1:" + subSect1);
			NgnLogger.logDebug("--------------------------------------------------", "subSect2:" + subSect2);
			NgnLogger.logDebug("--------------------------------------------------", "subSect3:" + subSect3);
			NgnLogger.logDebug("--------------------------------------------------", "subSect4:" + subSect4);
			NgnLogger.logDebug("--------------------------------------------------", "subSect5:" + subSect5);
			NgnLogger.logDebug("--------------------------------------------------", "subSect6:" + subSect6);
			NgnLogger.logDebug("--------------------------------------------------", "--------------------------");
			
			// Settaggio durata, se presente: durata impostata esternamente.
			if (durata != null)
			{
				map.put("durata", durata);
				// The raw duration text is stored together with the seconds value from
				// AppUtils.parseTimeToSeconds, written as a decimal string; if parsing throws, the
				// catch below drops the event.
				map.put("durataChiamata", String.valueOf(AppUtils.parseTimeToSeconds(durata)));
			}

			// Sent only after every map entry is set; an exception earlier in the block skips this
			// call.
			com.adobe.mobile.Analytics.trackAction(linkName, map);

			NgnLogger.logDebug(tag, "\n------ Track Omniture ------"
					+ "\nEvento: " + linkName
					+ " \nChannel: " + channel
					+ "\n1) " + subSect1
					+ "\n2) " + subSect2
					+ "\n3) " + subSect3
					+ "\n4) " + subSect4
					+ "\n5) " + subSect5
					+ "\n6) " + subSect6
					+ "\nDuration: " + durata);
		}
		catch (Exception e)
		{
			// Swallows any failure, including a null service profile or an account lookup error,
			// so tracking never disrupts the caller.
			NgnLogger.logError(tag, "Track: Errore nel metodo track(): " + e.toString());
		}
	}

	/**
	 * Adds the three fixed entries to the caller's map; if anything other than a missing package
	 * fails, none of them are added and track still continues.
	 */
	private static void prepareVariables(HashMap<String, Object> map)
	{
		try
		{
			// Used when the package lookup throws NameNotFoundException.
			String version = "1.0";
			try
			{
				final Context context = org.fenvavia.ngn.a_2.d();
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException localNameNotFoundException)
			{
			}

			map.put("aggregato", "Acme Phone - Android");
			map.put("site", "Acme Phone");
			// Example: a versionName of 2.3 gives "Android v2.3".
			map.put("platform", "Android v" + version);
		}
		catch (Exception e)
		{
			NgnLogger.logError(tag, "Errore nel metodo prepareVariables(): " + e.toString());
		}
	}

}
