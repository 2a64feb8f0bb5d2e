/*
 * Holds call session records in memory, in insertion order, behind one shared instance; every read
 * or change of the list goes through synchronized methods.
 */
package it.ixdevex.tiphone.managers;

import it.ixdevex.tiphone.data.CallSessionInfo;

import java.util.ArrayList;

public class EventLog {
	private static final String tag = EventLog.class.getCanonicalName();
	private static EventLog instance = null;
	private ArrayList<CallSessionInfo> entries;
	
	public static EventLog getInstance() {
		if ( instance == null ) {
			instance = new EventLog();
		}
		return instance;
	}
	
	private EventLog() {
		entries = new ArrayList<CallSessionInfo>();
	}
	
	public synchronized void addEntry(CallSessionInfo session) {
		entries.add( session );
	}

	public synchronized int getSize() {
		return entries.size();
	}

	public synchronized CallSessionInfo getEntry(int index) {
		// An index at or past the end yields null rather than an exception.
		if ( index >= entries.size() ) {
			return null;
		}
		return entries.get( index );
	}
	
	public synchronized void clear() {
		entries.clear();
	}
}
