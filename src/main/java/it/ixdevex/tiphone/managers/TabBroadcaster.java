/*
 * Sends badge-count updates as local broadcasts with MainActivity's badgesUpdateAction, and keeps
 * a static visibility flag that callers set and read.
 */
package it.ixdevex.tiphone.managers;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import org.fenvavia.ngn.a_2;

public class TabBroadcaster {
	private static TabBroadcaster instance;

	/**
	 * Static, so the flag is shared by every instance and readable without one.
	 */
	private static boolean visible;

	private TabBroadcaster() {
	}

	public static TabBroadcaster getInstance() {
		if ( instance == null ) {
			return new TabBroadcaster();
		}
		return instance;
	}

	public static boolean isVisible() {
		return visible;
	}

	/**
	 * Receivers read the tab from "tab", the count from "n" and the flag from "full"; delivery
	 * goes through the LocalBroadcastManager for the context from a_2.d().
	 */
	public void broadcastTab(int countic, int count, boolean full) {
		Intent intent = new Intent();
		intent.putExtra("tab", countic);
		intent.putExtra("n", count);
		intent.putExtra("full", full);
		intent.setAction(MainActivity.badgesUpdateAction);
		LocalBroadcastManager.getInstance( a_2.d() ).sendBroadcast( intent );
	}

	public static void setVisible(boolean intVisible) {
		visible = intVisible;
	}
}
