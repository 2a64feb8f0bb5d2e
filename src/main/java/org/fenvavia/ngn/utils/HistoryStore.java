/*
 * Keeps call history in the "history" table through one shared database helper. readEvents2 loads
 * every row, ordered by starttime, into events and hands each to an EventSink. writeEvents2 walks
 * the sink's events and inserts one row per event inside a single transaction, using insertRow.
 * Media type and status are stored as enum ordinals in text form, seen as "true" or "false", and
 * times as decimal longs, so both methods must agree on that encoding.
 */
package org.fenvavia.ngn.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.fenvavia.ngn.a.b_2;
import org.fenvavia.ngn.b.d_2;
import org.fenvavia.ngn.model.EventSink;

public class HistoryStore {
	public static final String TAG = HistoryStore.class.getCanonicalName();
	
	private static HistoryStore instance = null;
	/**
	 * Static, but it is assigned only when the singleton is first built by getInstance.
	 */
	private static NgnHistoryStore dbHelper ;
	
	private HistoryStore ()
	{
		dbHelper = new NgnHistoryStore();
	}
	
	public static HistoryStore getInstance()
	{
		if (instance == null)
		{
			instance = new HistoryStore();
		}
		
		return instance;
	}
	
	/**
	 * Deletes every row of the history table through the helper, so readEvents2 finds nothing
	 * afterwards.
	 */
	public void clearHistory ()
	{
		dbHelper.deleteAll("history");
	}
	
    /**
     * Returns the number of events handed to the sink. If any row fails to decode, the loop stops
     * and the error is logged, but events already added stay in the sink and are counted.
     */
    public  int readEvents2(EventSink eventSink)
    {
    		
            int res = 0;
            
    		SQLiteDatabase db = dbHelper.getDatabase();
            
            Cursor cursor = null;
            
            try 
    		{
    			NgnLogger.logTrace(TAG, "select(): *** reading data on table history ***");
    			
                cursor = db.query("history", null, null, null, null, null,"starttime");
    			
                if (cursor.moveToFirst()) 
                {
                	do{
                    		String index = cursor.getString(cursor.getColumnIndex("mediatype"));
                    		// The stored text is an ordinal: "1" selects values()[1]. A value
                    		// outside the enum's range throws, which the generic catch below
                    		// handles.
                    		b_2 mediaType = b_2.values()[Integer.parseInt(index)];

                    		String remoteParty = cursor.getString(cursor.getColumnIndex("remoteparty"));
                    		
                    		d_2 evt = new HistoryEvent(mediaType, remoteParty);
                    		
                    		evt.setDisplayName(cursor.getString(cursor.getColumnIndex("displayname")));
                    		// Times are stored by String.valueOf(long), so they parse back
                    		// directly. A null or non-numeric column throws NumberFormatException
                    		// and ends the read.
                    		evt.setEndTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("endtime"))));
                    		evt.setStartTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("starttime"))));
                    		evt.setLocalParty(cursor.getString(cursor.getColumnIndex("localparty")));
                    		
                    		// Boolean.parseBoolean gives true only for "true" in any letter case.
                    		// Anything else, null included, reads as not seen.
                    		evt.setSeen(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("seen"))));                		
                    		
                    		
                    		index = cursor.getString(cursor.getColumnIndex("status"));
                    		d_2.StatusType status = d_2.StatusType.values()[Integer.parseInt(index)];
                                
                    		evt.setStatus(status);
                    		
                    		evt.setCallId(cursor.getString(cursor.getColumnIndex("callid")));                		
                    		
                    		evt.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    		
                    		
                           	eventSink.addEvent(evt);
                        	res++;
                	}while(cursor.moveToNext());
                }
    		}
    		catch (SQLiteException e) {
    		  	NgnLogger.logDebug(TAG, "readEvents(): Errore SQLiteException: " + e.toString());
    		}
    		catch (Exception e) {
    		  	NgnLogger.logDebug(TAG, "readEvents(): Errore: " + e.toString());
    		} 
    		finally {
    			// The cursor stays null if query itself threw, hence the check before closing.
    			if (cursor != null) {
    				cursor.close();
    			}
    		}
    		
    		return res;
    }
    
    /**
     * Returns how many events were inserted before the loop ended. Each column value comes from
     * the event accessor paired with it below, in the same encoding readEvents2 expects.
     */
    public  int writeEvents2(EventSink eventSink)
    {
    	// One map is reused for every event and cleared after each insert, so no values leak from
    	// one row into the next.
    	HashMap<String,String> map = new HashMap<String,String>();
        int res=0;
	
    	List<d_2> events = eventSink.getObservableEvents().getItems();
    	
        SQLiteDatabase d = dbHelper.getDatabase();

        d.beginTransaction();
        
		try 
		{
			for (d_2 event : events)
			{
				map.put("mediatype", String.valueOf(event.f().ordinal()));
				map.put("displayname", event.getDisplayName());
				map.put("endtime", String.valueOf(event.d()));
				map.put("starttime", String.valueOf(event.p()));
				map.put("localparty", event.e());
				map.put("remoteparty", event.g());
				map.put("seen", String.valueOf(event.isSeen()));
				map.put("status", String.valueOf(event.q().ordinal()));
				map.put("callid", event.a());
				map.put("description", event.getDescription());
				
				// insertRow returns -1 for any failure. Throwing here skips
				// setTransactionSuccessful, so the whole batch is rolled back.
				if( (insertRow(d, "history", map)) == -1 ){
					throw new RuntimeException("Sql insert error!");
				}
				res++;
				map.clear();
			}
			
			// Marks the transaction for commit only once every insert has succeeded. Without this
			// call, endTransaction discards all the rows.
			d.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
		  	NgnLogger.logDebug(TAG, "writeEvents(): Errore: " + e.toString());
		}
		finally 
		{
			// Runs on success and on failure, and commits or rolls back depending on whether the
			// transaction was marked successful.
			d.endTransaction();
		}
        return res;
    }
    
    /**
     * Returns the new row id, or -1 when the table is not "history" (compared case-insensitively)
     * or the insert throws. Failures are logged, not propagated.
     */
    private long insertRow(SQLiteDatabase db, String table, HashMap<String,String> map)
    {
        long res = -1;
		try 
		{
	        ContentValues value = new ContentValues();
            String[] columns;
            
            if ("history".equalsIgnoreCase(table)) 
            {
            	// Queries the table only to learn its column names. Map keys that match no column
            	// are dropped, so an unknown key cannot make the insert fail.
            	Cursor cursor = db.query("history", null, null, null, null, null, null);
            	columns = cursor.getColumnNames();
            	cursor.close();
                Set<String> s = 
                	new HashSet<String>(Arrays.asList(columns));
                for( String o : map.keySet() )
                {
                    if( s.contains( o ) )
                    {
                        value.put( o , map.get(o));
                    }
                }
                
                NgnLogger.logTrace(TAG, "insert(): *** inserting data on table " +table +  " ***");
                
                // insertOrThrow reports failure by throwing, and the catches below turn that into
                // the -1 result.
                res = db.insertOrThrow(table, null , value);
            }
	        else 
            {
            	NgnLogger.logDebug(TAG, "insert(): wrong table specified.");
                throw new Exception("insert(): wrong table specified.");
            }
		}
		catch (android.database.sqlite.SQLiteException e) {
		  	NgnLogger.logDebug(TAG, "insert(): Errore SQLiteException: " + e.toString());
		}
		catch (Exception e) {
		  	NgnLogger.logDebug(TAG, "insert(): Errore: " + e.toString());
		} 
		
		return res;
	}
    
    /**
     * A private subclass the reader can instantiate. It passes the stored media type and remote
     * party straight to the superclass constructor.
     */
    private class HistoryEvent extends d_2
	{
		HistoryEvent(b_2 mediaType, String remoteParty) {
			super(mediaType, remoteParty);	
		}
	}
}
