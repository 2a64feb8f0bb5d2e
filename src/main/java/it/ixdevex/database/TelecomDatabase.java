/*
 * Stores and reads telephony account data in a local SQLite database, with most rows keyed by the
 * pair of TGU and CLI: account settings, line properties, Wi-Fi networks, mailbox credentials and
 * messages, call-blocking filters, filter settings and blocked-call records. A single lazily
 * created instance sets a static DatabaseHelper, which supplies the readable and writable handles
 * used by the database methods. Multi-row writes run inside one transaction and end with
 * endTransaction in a finally block, so nothing commits unless setTransactionSuccessful was
 * reached. Generic writes go through insertOrUpdateRow, which inserts or updates by key, while
 * most reads go through query and fall back to a default value after logging any exception.
 */
package it.ixdevex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import it.ixdevex.tiphone.managers.AccountManagerService.AccountInfo;
import it.ixdevex.tiphone.ngn.NgnService;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockedCall;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager.ListType;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager.OIPStatus;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus.CallersBlockingStatusCodes;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter.FilterAction;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.utils.PhoneNumberFilter;
import it.ixdevex.tiphone.utils.PhoneNumbers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.fenvavia.ngn.NgnDefaultConfig;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.CryptoUtils;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Besides the singleton, the static helpers quote, parseDate, formatDate and
 * fillFilterInfoDefaults need no instance. parseDate and formatDate share the pattern yyyy-MM-dd
 * HH:mm:ss, so timestamps written as text here can be read back here.
 */
public class TelecomDatabase {

	/**
	 * This field is static but is assigned only by the private constructor, which only getInstance
	 * calls. Any instance method can therefore rely on it being set.
	 */
	private static DatabaseHelper dbHelper;
	private static TelecomDatabase instance = null;
	private static final String logTag = TelecomDatabase.class.getCanonicalName();
		 
	private TelecomDatabase() { 
        
	     // The helper is built once, from whatever a_2.d() returns when getInstance first runs.
	     // Later calls to getInstance reuse the same helper.
	     dbHelper = new DatabaseHelper(a_2.d());    
	} 
	
	/**
	 * The first call creates the instance and the helper. Every later call returns that same
	 * object.
	 */
	public static TelecomDatabase getInstance() {
		if (instance == null) {
			instance = new TelecomDatabase();
		}
		return instance;
	}
	
	// Returns the value as an SQL string literal, with embedded quotes doubled
	public static String quote(String str) {
		// For example, quote("it's") gives 'it''s', which SQLite reads back as the text it's.
		// Nearly all hand-built SQL in this class wraps its values this way.
		return "'" + String.valueOf(str).replace("'", "''") + "'";
	}
	
	/**
	 * When the input is null or empty, the result is the epoch, Date(0), not null. Text that does
	 * not fit yyyy-MM-dd HH:mm:ss raises ParseException to the caller, and getFilterInfo lets that
	 * exception escape.
	 */
	public static Date parseDate(String date) throws ParseException {
		Date theDate = new Date(0);
		// A new formatter is created on each call, so no SimpleDateFormat instance is shared
		// between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			theDate = (!TextUtils.isEmpty(date)) ? formatter.parse(date) : theDate;
		}
		catch (ParseException e) {
			throw e;
		}
		return theDate;
	}
	
	/**
	 * Wraps the CLI in a PhoneNumberFilter and posts it on the NgnService event bus.
	 * removeAccountData calls it only after its delete has run without an exception.
	 */
	private void postEvent(String CLI) {
		
        NgnService.getInstance().getEventBus().post(new PhoneNumberFilter(CLI));
	}
	
	/**
	 * Writes one parameter map into four tables in a fixed order inside a single transaction. Each
	 * call to insertOrUpdateRow keeps only the keys that are columns of its table, so one map can
	 * carry account, line, Wi-Fi and filter fields together. The method returns true only when all
	 * four writes report a positive result.
	 */
	public boolean insertAccountData(HashMap<String, String> parameterData) {
		
		String[] tableList = {"ACCOUNTINFO", "LINES", "WIFINETWORKS", "FILTER_INFO"};
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		boolean result = false;
        try {
                long i = 0;
                int loop = 0;
                // The loop moves to the next table only after a positive result. A negative result
                // from insertOrUpdateRow ends the loop with loop short of the table count.
                while ((loop < tableList.length) && (i >= 0)) {
                        i = insertOrUpdateRow(db, tableList[loop], parameterData);
                        if (i > 0) loop++;
                }

                // If even one table was not written, the transaction is not marked successful.
                // endTransaction then rolls back the tables already written in this call as well.
                if (loop == tableList.length) {
                    db.setTransactionSuccessful();
                    result = true;
                }
                
        } catch (Exception e) {
                NgnLogger.logError(logTag, "insertAccountData(): Errore: " + e.toString());
        } finally {
                db.endTransaction();
        }
        return result;
	}
	
	/**
	 * This is the single-table form of insertAccountData, for the EMBOX table. It commits only
	 * when insertOrUpdateRow returns a positive row id or updated-row count.
	 */
	public boolean insertEmboxData(HashMap<String, String> parameterData) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		boolean result = false;
        try {
                long i = insertOrUpdateRow(db, "EMBOX", parameterData);
                if (i > 0) {
                    result = true;
                    db.setTransactionSuccessful();
                }
                
        } catch (Exception e) {
                NgnLogger.logError(logTag, "insertEmboxData(): Errore: " + e.toString());
        } finally {
                db.endTransaction();
        }
        return result;
	}
	
	/**
	 * Returns the stored PIN for the normalised CLI. It returns "" when no row matches or the read
	 * throws, and when several rows match, the first row's value is returned.
	 */
	public String getEmboxPin(String CLI) {
	    
	    String resPin = "";
	    
        try {
            
            // The CLI goes through PhoneNumbers.withItalianPrefix before lookup, so it must match
            // the form in which the EMBOX row was stored.
            Cursor c = query("SELECT EMBOX_FIELD_PIN FROM EMBOX WHERE CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)), null);
            if (c.moveToFirst()) {
                
                resPin = c.getString(c.getColumnIndex("EMBOX_FIELD_PIN"));
                c.close();
            }
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getEmboxPin(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }
	    
	    return resPin;
	    
	}
	
    /**
     * Gives "" when there is no row or the read fails; the CLI is normalised as in getEmboxPin.
     */
    public String getEmboxPwd(String CLI) {
        
        String pwd = "";
        
        try {
            
            Cursor c = query("SELECT EMBOX_FIELD_PWD FROM EMBOX WHERE CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)), null);
            if (c.moveToFirst()) {
                
                pwd = c.getString(c.getColumnIndex("EMBOX_FIELD_PWD"));
                c.close();
            }
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getEmboxPwd(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }
        
        return pwd;
        
    }
	
	/**
	 * Builds one AccountInfo by joining ACCOUNTINFO with LINES on both TGU and CLI, so an account
	 * that has no LINES row yields null. The row's Wi-Fi networks are added as a map from BSSID to
	 * SSID. null is returned when no row matches or any step throws.
	 */
	public AccountInfo getSingleAccount(String CLI) { 

	    if(CLI == null) {
	        
	        //Il CLI di default è l'ultimo abbinato attivato
	        CLI = getLastActivatedCli();
	    }
	    
	    AccountInfo ai = null;
		
		try {
		    // The lookup key is the normalised CLI, including the one that getLastActivatedCli
		    // returns, which has already been normalised.
		    String CLIws = PhoneNumbers.withItalianPrefix(CLI);
		    Cursor c =  query("SELECT *  FROM ACCOUNTINFO A "
			        	 + " JOIN LINES B "
			        	 + " ON A.TGU = B.TGU AND"
			        	 + " A.CLI = B.CLI"
			        	 + " WHERE A.CLI = " + quote(CLIws), (String[] )null);
		    
		    if (c.moveToFirst()) {
		        
		        HashMap<String, String> SSIDs = new HashMap<String, String>();
		        // The Wi-Fi query uses the TGU and CLI exactly as stored in the matched account
		        // row, not the caller's input.
		        Cursor c2 = query("SELECT BSSID ,SSID FROM WIFINETWORKS"
	                    + " WHERE TGU = " + quote(c.getString(c.getColumnIndex("TGU")))
	                    + " AND CLI = " + quote(c.getString(c.getColumnIndex("CLI"))), (String[]) null);
		        if (c2.moveToFirst()) {
	                do {
	                    // The map is keyed by BSSID, so two rows with the same BSSID leave only
	                    // the SSID of the later row.
	                    SSIDs.put(c2.getString(0), c2.getString(1));    
	                } while (c2.moveToNext());
		        } 
		        c2.close();
                
		        // OTP is decrypted on read to match the encryption applied when it was written.
		        // AvailableNumbers is split on commas, so "0612,0613" becomes two entries. An
		        // empty DeviceName is replaced by NgnDefaultConfig.TI_DEVICE_NAME.
		        ai = new AccountInfo (c.getString(c.getColumnIndex("TGU")),
		                              c.getString(c.getColumnIndex("CLI")),
		                              c.getString(c.getColumnIndex("Label")),
		                              SSIDs,                          //BSSID non cifrato!!!!
		                              CryptoUtils.decrypt(c.getString(c.getColumnIndex("OTP"))),
		                              c.getString(c.getColumnIndex("X_IXDEVEX_IT_ServiceType")),
		                              c.getString(c.getColumnIndex("X_IXDEVEX_IT_ServiceProfile")),
		                              c.getString(c.getColumnIndex("X_IXDEVEX_IT_WANConnectivityType")),
		                              c.getString(c.getColumnIndex("X_IXDEVEX_IT_DataModelVersion")),
		                              c.getString(c.getColumnIndex("X_IXDEVEX_IT_AvailableNumbers")).split(","),
		                              c.getString(c.getColumnIndex("PCSCF_Address")),
		                              TextUtils.isEmpty(c.getString(c.getColumnIndex("DeviceName"))) ? NgnDefaultConfig.TI_DEVICE_NAME : c.getString(c.getColumnIndex("DeviceName")));
		         
	        }
            c.close();
                      
		} catch (Exception e) {
		    
	        NgnLogger.logError(logTag, "getSingleAccount(): errore: " + e.toString());
	        NgnLogger.logException(logTag, e);
        }
		
		return ai;
		
	}
	
	/**
	 * Returns the TGU of the first ACCOUNTINFO row whose CLI equals the normalised input. It
	 * returns null when no row matches or the query fails.
	 */
	public String getTGUFromCLI(String CLI) {
        
        String result = null;
        
        try {
            
            String CLIws = PhoneNumbers.withItalianPrefix(CLI);
            Cursor c = query("select TGU" +
                    " FROM ACCOUNTINFO" +
                    " WHERE CLI = " + quote(CLIws), (String[]) null);
            if (c.moveToFirst()) {
                result = c.getString(0);
            }
            c.close();
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getTGUFromCLI(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }
        
        return result;
    }
	
    /**
     * Resolves the TGU with getTGUFromCLI before the transaction opens, then deletes the EMBOX
     * rows that match both TGU and the normalised CLI. The method returns true even when no row
     * was deleted, and false only when the delete throws.
     */
    public boolean removeEmboxData(String CLI) {
        
        String TGU = getInstance().getTGUFromCLI(CLI);
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        
        try {
            
            db.execSQL("DELETE FROM EMBOX WHERE TGU = " + quote(TGU) + " AND CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)));
            db.setTransactionSuccessful();
          
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "removeEmboxData()" + ": errore: " + e.toString());
            NgnLogger.logException(logTag, e);
            return false;
        } finally {
            
            db.endTransaction();
        }
        
        return true;
    }
    
    /**
     * Deletes by message id alone, through a bound argument, so a matching message is removed
     * whatever CLI it belongs to. The transaction commits, and true is returned, only when at
     * least one row was deleted.
     */
    public boolean removeEmboxMessageById(String messageId) {
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        boolean result = true;
        try {
            long i = db.delete("EMBOX_MESSAGES", "EMBOX_MESSAGES_FIELD_MESSAGE_ID= ?", new String[]{messageId});
            
            if (i > 0) {
                db.setTransactionSuccessful();
            } else {
                result = false;
            }
            
        } catch (Exception e) {
            
            result = false;
            NgnLogger.logError(logTag, "removeEmboxMessageById(): Errore: " + e.toString());
        } finally {
            
            db.endTransaction();
        }
        
        return result;
    }

    /**
     * The EMBOX_MESSAGES branch of insertOrUpdateRow matches on CLI, TGU and message id together.
     * Saving the same message id again for the same line therefore updates the existing row and
     * adds no second one.
     */
    public boolean insertEmboxMessage(HashMap<String, String> parameterData) { 

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        boolean result = false;
        
        try {
            long i = insertOrUpdateRow(db, "EMBOX_MESSAGES", parameterData);
            if (i > 0) {
                db.setTransactionSuccessful();
                result = true;
            }
        } catch (Exception e) {
            NgnLogger.logError(logTag, "insertEmboxMessage(): Errore: " + e.toString());
        } finally {
            db.endTransaction();
        }
        return result;
    }
    
    /**
     * Returns the stored text as it is, without turning it into a boolean. It returns "" when no
     * row matches or the read fails.
     */
    public String getEmboxIsPinPersistent(String CLI) {
        
        String resPin = "";
        
        try {
            
            Cursor c = query("SELECT EMBOX_FIELD_IS_PIN_PERSISTENT FROM EMBOX WHERE CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)), null);
            if (c.moveToFirst()) {
                
                resPin = c.getString(0);
                c.close();
            }
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getEmboxIsPinPersistent(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }
        
        return resPin;
    }
    
    /**
     * Reads the audio blob for one message and turns the bytes back into a String with the
     * platform default charset. This mirrors the getBytes() call that insertOrUpdateRow uses when
     * it stores the content.
     */
    public String getEmboxMessageAudioContent(String CLI, String messageId) {
        
        String audio = "";
        
        try {
            
            Cursor c = query("SELECT EMBOX_MESSAGES_FIELD_AUDIO_CONTENT FROM EMBOX_MESSAGES" +
                    " WHERE CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)) + " AND " + 
                    "EMBOX_MESSAGES_FIELD_MESSAGE_ID = " + quote(messageId), (String[]) null);
            if (c != null && c.moveToFirst()) {
                
                byte[] blob = c.getBlob(0);
                audio = new String(blob);
                
                c.close();
            }
            
        } catch (Exception  e) {
            
            NgnLogger.logError(logTag, "getEmboxMessageAudioContent(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }
        
        return audio;
            
    }
	
	/**
	 * Loads the call-blocking state for one line in two bound-argument queries, using TGU and CLI
	 * exactly as passed, with no prefix normalisation. The first query gathers white-list and
	 * black-list filters newest first, because of _id DESC. The second reads the settings row, and
	 * null is returned when that row is missing. Exceptions from parseDate and from enum valueOf
	 * on unknown stored text are not caught here.
	 */
	public CallBlockingManager getFilterInfo(String TGU, String CLI) throws ParseException {	       
       
	    ArrayList<BlackListFilter> blackList = new ArrayList<BlackListFilter>();
	    ArrayList<WhiteListFilter> whiteList = new ArrayList<WhiteListFilter>();
	    ArrayList<String> whiteListNumbers = new ArrayList<String>();
	    ArrayList<String> blackListNumbers = new ArrayList<String>();
	        
        CallBlockingManager callBlockingManager = null;
        String id;
        String number;
        String listType;
              
		Cursor c =  query("SELECT _id ,FILTER_NUMBER ,FILTER_LIST_TYPE ,FILTER_CATEGORY ,FILTER_ACTION" +
		                  " FROM FILTER" +
		                  " WHERE TGU = ? AND CLI = ? ORDER BY _id DESC", new String[] {TGU, CLI});      	      	    
				
		if (c != null) {
			if (c.moveToFirst()) {
		        do {
		            id = String.valueOf(c.getLong(c.getColumnIndex("_id")));
		            listType = c.getString(c.getColumnIndex("FILTER_LIST_TYPE"));
		            number = c.getString(c.getColumnIndex("FILTER_NUMBER"));
		            
		            NgnLogger.logDebug(logTag, "Filter read: Filter id=" + id +  
		                    " - type=" + listType +
		                    " - number=" + number);
		            
		            // FILTER_LIST_TYPE holds the enum name written by addFilters. A row whose list
		            // type matches neither name is skipped.
		            if (ListType.WHITE_LIST.name().equals(listType)) {
		            	WhiteListFilter filter = new WhiteListFilter(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("FILTER_NUMBER")));
                        whiteList.add(filter);
                        // Numbers accepted by PhoneNumbers.matchesGlobalPattern are kept in the
                        // filter list and also collected into a separate prefix list.
                        if (PhoneNumbers.matchesGlobalPattern(c.getString(c.getColumnIndex("FILTER_NUMBER"))))
                            whiteListNumbers.add(filter.getNumber());
		            }
		            else if (ListType.BLACK_LIST.name().equals(listType)) {
		            	// The stored FILTER_ACTION text is converted with FilterAction.valueOf.
		            	// Text that is not a constant name throws IllegalArgumentException, which
		            	// leaves this method.
		            	BlackListFilter filter = new BlackListFilter(c.getLong(c.getColumnIndex("_id")), 
		            			c.getString(c.getColumnIndex("FILTER_NUMBER")),
		            			c.getString(c.getColumnIndex("FILTER_CATEGORY")),
		            			FilterAction.valueOf(c.getString(c.getColumnIndex("FILTER_ACTION"))));
		            	blackList.add(filter);
		            	if (PhoneNumbers.matchesGlobalPattern(c.getString(c.getColumnIndex("FILTER_NUMBER"))))
		            		blackListNumbers.add(filter.getNumber());
		            }
		        } while (c.moveToNext());
			}
			c.close();
		}

		Cursor c2 =  query("SELECT OIP_STATUS ,OIP_STATUS_TS ,LIST_TYPE ,LIST_TYPE_TS ,ENABLE_NOTIF ,ENABLE_VOCAL_NOTIF" +
                      " FROM FILTER_INFO" +
                      " WHERE TGU = ? AND CLI = ?", new String[] {TGU, CLI});            	
		        
		// Boolean.valueOf returns true only for the text "true", ignoring case, and false for
		// anything else, null included. fillFilterInfoDefaults stores String.valueOf(true), which
		// reads back as true.
		if (c2 != null && c2.moveToFirst()) {
			callBlockingManager = new CallBlockingManager (
			        OIPStatus.valueOf(c2.getString(c2.getColumnIndex("OIP_STATUS"))),
                    parseDate(c2.getString(c2.getColumnIndex("OIP_STATUS_TS"))),
                    ListType.valueOf(c2.getString(c2.getColumnIndex("LIST_TYPE"))),
                    parseDate(c2.getString(c2.getColumnIndex("LIST_TYPE_TS"))),
                    Boolean.valueOf(c2.getString(c2.getColumnIndex("ENABLE_NOTIF"))),
                    Boolean.valueOf(c2.getString(c2.getColumnIndex("ENABLE_VOCAL_NOTIF"))), 
                    blackList,
                    whiteList);
			// The prefix setters are called only when at least one stored number matched the
			// global pattern.
			if(!blackListNumbers.isEmpty()) callBlockingManager.setBlackListPrefixes(blackListNumbers);
			if(!whiteListNumbers.isEmpty()) callBlockingManager.setWhiteListPrefixes(whiteListNumbers);

        } 

		return callBlockingManager;
	}
	
	/**
	 * Inserts a row or updates the existing one. It first reads the target table's column names
	 * and keeps only the map entries whose keys are columns. It then counts the rows that share
	 * the key: CLI and TGU, plus the message id for EMBOX_MESSAGES. With no match it inserts and
	 * returns the new row id; otherwise it updates every matching row and returns how many
	 * changed. An unknown table or any exception is logged and gives -1.
	 */
	private long insertOrUpdateRow(SQLiteDatabase db, String table, HashMap<String, String> parametri) {
		
		long rowId = -1;

		try {
			
	        String[] projection = null;
	        String[] columns = null;
	        ContentValues cv = new ContentValues();
	        int loop = 1;
	        String whereTest = "";
			
		    if ("ACCOUNTINFO".equalsIgnoreCase(table)) {
		        
		        // Querying the whole table with a null projection is done only to read its column
		        // names from the cursor.
		        Cursor c = db.query("ACCOUNTINFO", null, null, null, null, null, null);
		        columns = c.getColumnNames();
		            
		        HashSet<String> accountInfoCols = new HashSet<String>(Arrays.asList(columns));

		        for (String key : parametri.keySet()) {
		            // Only this branch strips apostrophes from the key before checking the column
		            // set. cv.put still uses the key as given.
		            if (accountInfoCols.contains(key.replaceAll("'", ""))) {
		                // Only these three ACCOUNTINFO columns go through CryptoUtils.encrypt before storage.
		                // Reads of OTP and PCSCF_Address elsewhere pass through CryptoUtils.decrypt, so any
		                // value written here must take the same route.
		                if (key.equalsIgnoreCase("OTP") || key.equalsIgnoreCase("X_IXDEVEX_IT_AuthPassword") || key.equalsIgnoreCase("PCSCF_Address")) {
		                    cv.put(key, CryptoUtils.encrypt(parametri.get(key)));
		                } else {
		                    cv.put(key, parametri.get(key));
		                }
		            }
		        } 
		    }
		    else if ("LINES".equalsIgnoreCase(table)) {
		        
                Cursor c = db.query("LINES", null, null, null, null, null, null);
                columns = c.getColumnNames();
                   
                HashSet<String> linesCols = new HashSet<String>(Arrays.asList(columns));
                   
                for (String key : parametri.keySet()) {
                   if (linesCols.contains(key)) {
                           cv.put(key, parametri.get(key));
                   }
                } 
		    }
            else if ("WIFINETWORKS".equalsIgnoreCase(table)) {
                
                Cursor c = db.query("WIFINETWORKS", null, null, null, null, null, null);
                columns = c.getColumnNames();
                   
                HashSet<String> wifiCols = new HashSet<String>(Arrays.asList(columns));
                   
                for (String key : parametri.keySet()) {
                   if (wifiCols.contains(key)) {
                           cv.put(key, parametri.get(key));
                   }
                } 
            }
            else if ("EMBOX".equalsIgnoreCase(table)) {

                Cursor c = db.query("EMBOX", null, null, null, null, null, null);
                columns = c.getColumnNames();
                
                HashSet<String> emboxCols = new HashSet<String>(Arrays.asList(columns));
                
                for (String key : parametri.keySet()) {
                    if (emboxCols.contains(key)) {
                        cv.put(key, parametri.get(key));
                    }
                }
                
            }
            else if ("EMBOX_MESSAGES".equalsIgnoreCase(table)) {
                
                Cursor c = db.query("EMBOX_MESSAGES", null, null, null, null, null, null);
                columns = c.getColumnNames();
                
                HashSet<String> emboxMesCols = new HashSet<String>(Arrays.asList(columns));
                
                for (String key : parametri.keySet()) {
                    if (emboxMesCols.contains(key)) {
                        
                        if(key == "EMBOX_MESSAGES_FIELD_AUDIO_CONTENT"){
                            // Audio text is stored as a blob of its bytes in the platform default
                            // charset. The getEmboxMessage readers rebuild it with new
                            // String(blob).
                            cv.put(key, parametri.get(key).getBytes());
                        }else{
                            cv.put(key, parametri.get(key));
                        }
                        
                    }
                }
                
            }  else if ("FILTER_INFO".equalsIgnoreCase(table)) {
                
                Cursor c = db.query("FILTER_INFO", null, null, null, null, null, null);
                columns = c.getColumnNames();
                   
                HashSet<String> networksCols = new HashSet<String>(Arrays.asList(columns));
                   
                for (String key : parametri.keySet()) {
                   if (networksCols.contains(key)) {
                           cv.put(key, parametri.get(key));
                   }
                }               
            } else {
		        
		        // Table names outside the six handled here are rejected. The thrown exception is
		        // caught further down, so the caller receives -1.
		        NgnLogger.logError(logTag, "insert(): wrong table specified.");            
		        throw new Exception("insert(): wrong table specified.");
		    }

			
            // The key columns are taken from the filtered ContentValues. CLI and TGU must
            // therefore be in the parameter map and be columns of the table for the existing-row
            // check to find anything.
            if ("FILTER_INFO".equalsIgnoreCase(table)) {
                
                projection = new String[] {
                        "CLI",
                        "TGU",
                };
                whereTest = "CLI=" + quote(cv.getAsString("CLI")) +
                      " and " +
                      "TGU=" + quote(cv.getAsString("TGU"));
                
                Cursor c = db.query(table, projection, whereTest, null, null, null, null);
                loop = c.getCount();
                c.close();
            }
            else if("EMBOX_MESSAGES".equalsIgnoreCase(table)){
                
                projection = new String[] {
                        "CLI",
                        "TGU",
                        "EMBOX_MESSAGES_FIELD_MESSAGE_ID",
                    };
                whereTest = "CLI=" + quote(cv.getAsString("CLI")) +
                      " and " +
                      "TGU=" + quote(cv.getAsString("TGU")) +
                      " and " +
                      "EMBOX_MESSAGES_FIELD_MESSAGE_ID=" + quote(cv.getAsString("EMBOX_MESSAGES_FIELD_MESSAGE_ID"));
                
                Cursor c = db.query(table, projection, whereTest, null, null, null, null);
                loop = c.getCount();
                c.close();
                
            } else {
			
    			projection = new String[] {
    			        "CLI",
    			        "TGU",
    			};
    			whereTest = "CLI=" + quote(cv.getAsString("CLI")) +
    			      " and " +
    			      "TGU=" + quote(cv.getAsString("TGU"));
    			
    			Cursor c = db.query(table, projection, whereTest, null, null, null, null);
    			loop = c.getCount();
    			c.close();
            }
		    
		    // A count of zero leads to an insert, and insertOrThrow raises an error on a
		    // constraint failure, which the catch turns into -1. Otherwise the same where clause
		    // drives the update, and rowId becomes the number of rows changed. A caller's positive
		    // test then means at least one row was updated.
		    if (loop == 0) {
		        
		        NgnLogger.logWarning(logTag, "insert(): *** inserting data on table " + table + " ***");                 
		        
		        rowId = db.insertOrThrow(table, null, cv);
		        
		    } else {
		        
		        NgnLogger.logWarning(logTag, "insert(): *** doing data update on table " + table + " because unique constraints on primary keys ***");
		        
		        rowId = db.update(table, cv, whereTest, null);
		    }
	    
		} catch (SQLiteException e) {
			NgnLogger.logError(logTag, "insert(): Errore SQLiteException: " + e.toString());
		} catch (Exception e) {
			NgnLogger.logError(logTag, "insert(): Errore: " + e.toString());
		}
		
		return rowId;
	}
	
	/**
	 * Returns a two-element list with the audio text first and the duration second. If several
	 * rows match, each pass replaces the list, so the last row wins. When nothing matches or the
	 * read fails, the list is empty.
	 */
	public ArrayList<String> getEmboxMessageAudioAndDuration(String CLI, String messageId) {
        
	    ArrayList<String> result = new ArrayList<String>();
        
        try {
            
            Cursor c = query("SELECT EMBOX_MESSAGES_FIELD_AUDIO_CONTENT,EMBOX_MESSAGES_FIELD_AUDIO_DURATION FROM EMBOX_MESSAGES" +
                    " WHERE CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)) + " AND " + 
                    "EMBOX_MESSAGES_FIELD_MESSAGE_ID = " + quote(messageId), (String[]) null);
            
            if (c != null && c.moveToFirst()) {
                
                do{
                    byte[] blob = c.getBlob(c.getColumnIndex("EMBOX_MESSAGES_FIELD_AUDIO_CONTENT"));
                    String audio = new String(blob);
                    String duration = c.getString(c.getColumnIndex("EMBOX_MESSAGES_FIELD_AUDIO_DURATION"));
                    
                    ArrayList<String> temp = new ArrayList<String>();
                    
                    temp.add(audio);
                    temp.add(duration);
                    result = temp;

                } while (c.moveToNext());
                
                
                c.close();
            }
            
        } catch (Exception  e) {
            
            NgnLogger.logError(logTag, "getEmboxMessageAudioAndDuration(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }
        
        return result;
            
    }
	
	/**
	 * Collects the blocked-call records for one line into a map keyed by CALL_ID, so rows that
	 * share a call id keep only the last one read. TGU and CLI are bound as passed. Nothing here
	 * is caught: unknown LIST_TYPE or FILTER_ACTION text throws from valueOf. When query returns
	 * null, the map is empty.
	 */
	public HashMap<String, BlockedCall> getBlockedCalls(String TGU, String CLI) {
        
        HashMap<String, BlockedCall> result = new HashMap<String, BlockedCall>();
        Cursor c2 =  query("SELECT *  FROM BLOCKED_CALLS"
                + " WHERE TGU = ? AND CLI = ?", new String[] {TGU, CLI});

        if (c2 != null) {

            if (c2.moveToFirst()) {
                
                do {
                    String sipCallID = c2.getString(c2.getColumnIndex("CALL_ID"));
                    String blockedNumber = c2.getString(c2.getColumnIndex("BLOCKED_NUMBER"));
                    String blockedBy = c2.getString(c2.getColumnIndex("BLOCKED_BY"));
                    String category = c2.getString(c2.getColumnIndex("CATEGORY"));
                    ListType listType = ListType.valueOf(c2.getString(c2.getColumnIndex("LIST_TYPE")));
                    FilterAction action = FilterAction.valueOf(c2.getString(c2.getColumnIndex("FILTER_ACTION")));

                    BlockedCall entry = new BlockedCall(sipCallID, blockedNumber, blockedBy, action, category, listType);
                    result.put(sipCallID, entry);
                } while (c2.moveToNext());         
            }
            c2.close();
        }
        return result;
	}
	
	
	/**
	 * Runs two UPDATE statements, one on ACCOUNTINFO and one on LINES, in one transaction, so both
	 * apply or neither does. PCSCF_Address and X_IXDEVEX_IT_AuthPassword are encrypted here, as
	 * insertOrUpdateRow does for new rows. TGU and CLI are used as given, and true is returned
	 * even when no row matched; only an exception gives false.
	 */
	public boolean updateAccountData(HashMap<String, String> parametri) {
        
        boolean result = false;       
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try { 
            
            // TimeStampLastValidation is set to the current local time in the same pattern that
            // parseDate expects.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = sdf.format(new Date());

            db.execSQL("update ACCOUNTINFO SET " 
                  + "PCSCF_Address = " + quote(CryptoUtils.encrypt(parametri.get("PCSCF_Address"))) + ","
                  + "Private_user_identity = " + quote(parametri.get("Private_user_identity")) + ","
                  + "Home_network_domain_name = " + quote(parametri.get("Home_network_domain_name")) + ","
                  + "X_IXDEVEX_IT_AuthPassword = " + quote(CryptoUtils.encrypt(parametri.get("X_IXDEVEX_IT_AuthPassword"))) + ","
                  + "X_IXDEVEX_IT_Authentication_Realm = " + quote(parametri.get("X_IXDEVEX_IT_Authentication_Realm")) + ","
                  + "X_IXDEVEX_IT_Public_user_identity = " + quote(parametri.get("X_IXDEVEX_IT_Public_user_identity")) + ","
                  + "X_IXDEVEX_IT_ConferenceFactoryURI = " + quote(parametri.get("X_IXDEVEX_IT_ConferenceFactoryURI")) + ","
                  + "TimeStampLastValidation = '" + dateString + "'"
                  + " WHERE TGU = " + quote(parametri.get("TGU"))
                  + " AND CLI = " + quote(parametri.get("CLI")));

            db.execSQL("update LINES SET " 
                  + "X_IXDEVEX_IT_ServiceType = " + quote(parametri.get("X_IXDEVEX_IT_ServiceType")) + ","
                  + "X_IXDEVEX_IT_ServiceProfile = " + quote(parametri.get("X_IXDEVEX_IT_ServiceProfile")) + ","
                  + "X_IXDEVEX_IT_WANConnectivityType = " + quote(parametri.get("X_IXDEVEX_IT_WANConnectivityType")) + ","
                  + "X_IXDEVEX_IT_AvailableNumbers = " + quote(parametri.get("X_IXDEVEX_IT_AvailableNumbers")) + ","
                  + "X_IXDEVEX_IT_DataModelVersion = " + quote(parametri.get("X_IXDEVEX_IT_DataModelVersion"))
                  + " WHERE TGU = " + quote(parametri.get("TGU"))
                  + " AND CLI = " + quote(parametri.get("CLI"))); 

            db.setTransactionSuccessful();
            
            result = true;
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "updateAccountData(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        } finally {
            
            db.endTransaction();
        }
        
        return result;
    }
	
	/**
	 * Lists every message id stored for the normalised CLI, in cursor order. The list is empty
	 * when no row matches or the query fails.
	 */
	public ArrayList<String> getEmboxMessageListIds(String CLI) {
        
        ArrayList<String> result = new ArrayList<String>();
        
        try {
            
            String CLIws = PhoneNumbers.withItalianPrefix(CLI);
            Cursor c = query("SELECT EMBOX_MESSAGES_FIELD_MESSAGE_ID FROM EMBOX_MESSAGES WHERE CLI = " + quote(CLIws), (String[]) null);          
            if (c != null && c.moveToFirst()) {
                do{
                    result.add(c.getString(c.getColumnIndex("EMBOX_MESSAGES_FIELD_MESSAGE_ID")));
                } while (c.moveToNext());   
                
                
                c.close();
            }
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getEmboxMessageListIds(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }
        
        return result;
            
    }
	
	/**
	 * Each number is quoted and joined into an IN list, so ["123","456"] becomes FILTER_NUMBER IN
	 * ('123', '456'). TGU and CLI are bound separately. The transaction commits, and true is
	 * returned, only when at least one filter row was removed.
	 */
	public boolean removeFilterNumbers(String TGU, String CLI, ArrayList<String> numbers) {
        
        boolean result = false;
        
        String[] numbersquoted = new String[numbers.size()];
        int loop = 0;
        for(String number : numbers) {
            
            NgnLogger.logDebug(logTag, "Filter removed: Filter number=" + number);
            numbersquoted[loop] = quote(number);
            loop++;
        }
        
        String numberswhere= TextUtils.join(", ", numbersquoted);
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {   
            
            long i = db.delete("FILTER", "TGU=? AND CLI=? AND FILTER_NUMBER IN (" + numberswhere + ")", 
                    new String[]{TGU, CLI});
            
            if (i > 0) {
                
                db.setTransactionSuccessful();
                result = true;
                
            }
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "removeFilter(): Errore: " + e.toString());
        } finally {
            
            db.endTransaction();
        }
        
        return result;
    }
	
	/**
	 * Deletes only the ACCOUNTINFO row that matches TGU and the normalised CLI, using query, the
	 * raw-query path. Rows of the same account in other tables are left alone. After the delete
	 * succeeds, an event carrying the CLI as passed is posted on the bus.
	 */
	public boolean removeAccountData(String TGU, String CLI) {

	    boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            
            String CLIws = PhoneNumbers.withItalianPrefix(CLI);
            Cursor c = query("DELETE FROM ACCOUNTINFO WHERE TGU = " + quote(TGU) + " AND CLI = " + quote(CLIws), (String[]) null);          
            // A raw query on Android compiles the statement but does not run it until the cursor
            // is moved. This call is what actually executes the DELETE.
            c.moveToFirst();
            c.close();
            
            db.setTransactionSuccessful();
            result = true;
            postEvent(CLI);
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "removeData(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        } finally {
            
            db.endTransaction();
        }
	    
        return result;
	    
	}
	
	/**
	 * Delegates to updateTimestampLastValidation with the ACCOUNTINFO table. A null
	 * timeStampString therefore stores the current time.
	 */
	public boolean updateAccountTimestamp(String TGU, String CLI, String fieldName, String timeStampString) {
	    
	    return updateTimestampLastValidation(TGU, CLI, "ACCOUNTINFO", fieldName, timeStampString);
	}
	
	/**
	 * Delegates to getTimestampLastValidation on ACCOUNTINFO, so the field named by timeStampType
	 * must be a column of that table.
	 */
	public Date getAccountTimestamp(String TGU, String CLI, String timeStampType) {
        
	    return getTimestampLastValidation(TGU, CLI, "ACCOUNTINFO", timeStampType);
	    
    }

    /**
     * Table and field names are put into the SQL as they are and must be valid identifiers. Only
     * the value and the normalised CLI are quoted. moveToFirst runs the statement, and the method
     * returns true unless an exception occurs, even when no row matched.
     */
    public boolean updateFieldByCLI(String table, String fieldName, String newValue, String CLI) {
        
        try {   
            
            Cursor c = query("update " + table + " SET " + fieldName + " = " 
                               + quote(newValue)
                               + " WHERE CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)), (String[]) null);
                        
            c.moveToFirst();
            c.close();
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "updateFieldByCLI(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
            return false;
        }
        
        return true;
    }
	
	/**
	 * Picks the single ACCOUNTINFO row with the latest TimeStamp, compared through SQLite
	 * datetime(). Its CLI is returned through PhoneNumbers.withItalianPrefix, a call that also
	 * receives null when the table is empty or the query fails.
	 */
	public String getLastActivatedCli() {
        
        String result = null;
        
        try {
            
            Cursor c = query("select TimeStamp,CLI" +
                    " FROM ACCOUNTINFO" +
                    " ORDER BY datetime(TimeStamp) DESC " +
                    " LIMIT 1 " , (String[]) null);
            if(c.moveToFirst()) {
                result =  c.getString(1);
            }
            
            c.close();
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getLastActivatedAssociation(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }
        
        return PhoneNumbers.withItalianPrefix(result);
    }
    
    /**
     * Updates or adds one Wi-Fi network for a line. It first looks for a row with the given BSSID,
     * or with a NULL BSSID, for this TGU and normalised CLI. If one is found, that row receives
     * the new BSSID and SSID. Otherwise a new row is inserted. The method returns false only on an
     * exception.
     */
    public boolean updateAccountWifiData(String TGU, String CLI, HashMap<String, String> parametri) {
        
        try {   
            
            Cursor bssidCursor = query("select BSSID" 
                    + " FROM WIFINETWORKS" 
                    + " WHERE (BSSID = " + quote(parametri.get("BSSID"))
                    + " OR BSSID IS NULL)"
                    + " AND TGU = " + quote(TGU) 
                    + " AND CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)), (String[]) null);
            
            Cursor c;
            if (bssidCursor.moveToFirst()) {
                
                String bssId = bssidCursor.getString(0);
                // In SQL, = NULL never matches, so a NULL BSSID has to be targeted with IS NULL.
                // For example, a stored BSSID of null yields the clause BSSID IS NULL, while a
                // stored BSSID x yields BSSID = 'x'.
                bssId = bssId == null ? " IS NULL" : " = " + quote(bssId);
                bssidCursor.close();
                c = query("update WIFINETWORKS SET " 
                        + "BSSID = " + quote(parametri.get("BSSID")) + "," 
                        + "SSID = " + quote(parametri.get("SSID")) 
                        + " WHERE TGU = " + quote(TGU) 
                        + " AND CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)) 
                        + " AND BSSID" + bssId, (String[]) null);
                        
                        // The update and insert both go through rawQuery, so moving the cursor is
                        // what executes them.
                        c.moveToFirst();
            } else {
                // BSSID non trovato -> inserire
                bssidCursor.close();
                c = query("insert into WIFINETWORKS (BSSID,CLI,TGU,SSID)" +
                          " VALUES (" + quote(parametri.get("BSSID")) + "," +
                          quote(PhoneNumbers.withItalianPrefix(CLI)) + "," +
                          quote(TGU) + "," +
                          quote(parametri.get("SSID")) + ")", (String[]) null);

                c.moveToFirst();
            }

            c.close();
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "updateAccountWifiData(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
            return false;
        }
        
        return true;
    }
    
    /**
     * Joins WIFINETWORKS with ACCOUNTINFO, so there is one entry per Wi-Fi row: an account with
     * two networks appears twice and an account with none is absent. OTP is decrypted for each
     * entry. The method returns null, not an empty list, when there are no rows or the query
     * fails.
     */
    public List<HashMap<String, String>> getAllAssociations() {
        
        HashMap<String, String> association = null;    
        List<HashMap<String, String>> associationsList = null;
        
        try {
            
            Cursor c =  query("select A.TGU, A.CLI, B.OTP" + 
                " FROM WIFINETWORKS A " +         
                " JOIN ACCOUNTINFO B " +
                " ON A.TGU = B.TGU AND" +
                " A.CLI = B.CLI", (String[] )null);

            if (c.moveToFirst()) {
                
                associationsList = new ArrayList<HashMap<String,String>>();
                do {
                    
                    association = new HashMap<String, String>(); 
                    association.put("TGU", c.getString(0));
                    association.put("CLI", c.getString(1));
                    association.put("OTP", CryptoUtils.decrypt(c.getString(2)));
                    associationsList.add(association);

                } while (c.moveToNext());         
            }
            c.close();
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getAllAssociations(): errore: " + e.toString());
            return null;
        }

        return associationsList;
    }
    
    /**
     * This is the shared read path. It runs on the helper's readable database, and args may be
     * null when the SQL has no placeholders.
     */
    public Cursor query(String sql, String[] args) {
        
        return runRawQuery(null, sql, args);
    }
    
    /**
     * Passing a database lets a caller that already holds a handle, as initFilterInfoTable does,
     * reuse it instead of asking the helper for one. SQL errors are logged and give a null cursor,
     * not an exception.
     */
    private Cursor runRawQuery(SQLiteDatabase database, String sql, String[] args) {
        
        Cursor c = null;
        
        try {
            
            if (database == null) database = dbHelper.getReadableDatabase();
            c = database.rawQuery(sql, args);
            
        } catch (SQLiteException e) {
            
            NgnLogger.logError(logTag, "insert(): Errore SQLiteException: " + e.toString());
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "insert(): Errore: " + e.toString());
        }
        
        return c;

    }
    
    /**
     * Appends to the caller's list without clearing it first.
     */
    public boolean fetchAccounts(List<AccountInfo> accountInstances) {
        
        return fetchAccountsFrom(null, accountInstances);
    }

    /**
     * Shares the join, Wi-Fi map and field handling of getSingleAccount, but covers every account
     * through the given handle. On an exception it returns false, and the accounts added before
     * the failure stay in the list.
     */
    private boolean fetchAccountsFrom(SQLiteDatabase db, List<AccountInfo> accountInstances) {
        HashMap<String, String> SSIDs;
        try { 
            
            Cursor c =  runRawQuery(db, "SELECT *  FROM ACCOUNTINFO A "
                         + " JOIN LINES B " 
                         + " ON A.TGU = B.TGU AND"
                         + " A.CLI = B.CLI", (String[] )null);

            if (c.moveToFirst()) {

                do {
                    // TGU and CLI are read first to select this account's Wi-Fi rows before the
                    // AccountInfo is built.
                    String TGU = c.getString(c.getColumnIndex("TGU"));
                    String CLI = c.getString(c.getColumnIndex("CLI"));        
                    
                    SSIDs = new HashMap<String, String>();

                    Cursor c2 = runRawQuery(db,"SELECT BSSID ,SSID FROM WIFINETWORKS" 
                                          + " WHERE TGU = " + quote(TGU) 
                                          + " AND CLI = " + quote(CLI), (String[]) null);
                    if (c2.moveToFirst()) {
                        do {
                            SSIDs.put(c2.getString(0), c2.getString(1));    
                        } while (c2.moveToNext());

                    }
                    c2.close();

                    AccountInfo ai  =  new AccountInfo (c.getString(c.getColumnIndex("TGU")),
                            c.getString(c.getColumnIndex("CLI")),
                            c.getString(c.getColumnIndex("Label")),
                            SSIDs,                          //BSSID non cifrato!!!!
                            CryptoUtils.decrypt(c.getString(c.getColumnIndex("OTP"))),
                            c.getString(c.getColumnIndex("X_IXDEVEX_IT_ServiceType")),
                            c.getString(c.getColumnIndex("X_IXDEVEX_IT_ServiceProfile")),
                            c.getString(c.getColumnIndex("X_IXDEVEX_IT_WANConnectivityType")),
                            c.getString(c.getColumnIndex("X_IXDEVEX_IT_DataModelVersion")),
                            c.getString(c.getColumnIndex("X_IXDEVEX_IT_AvailableNumbers")).split(","),
                            c.getString(c.getColumnIndex("PCSCF_Address")),
                            TextUtils.isEmpty(c.getString(c.getColumnIndex("DeviceName"))) ? NgnDefaultConfig.TI_DEVICE_NAME : c.getString(c.getColumnIndex("DeviceName")));
                                 
                    accountInstances.add(ai);

                } while (c.moveToNext());
                
            }
            
            c.close();
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getAllAccounts(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
            return false;
        }
        
        return true;
    }
	
	/**
	 * Returns the data model version from the first LINES row with this TGU. It returns null when
	 * none exists or the read fails.
	 */
	public String getDataModelVersion(String TGU) {
        
        String result = null;
        
        try {
            
            Cursor c = query("SELECT X_IXDEVEX_IT_DataModelVersion" +
                    " FROM LINES WHERE TGU = " + quote(TGU), (String[]) null);
            if (c.moveToFirst()) {
                result =  c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getDataModelVersion(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }       
        return result;
    }
	
	/**
	 * Adds a batch of filters for one line in a single transaction and reports the outcome as a
	 * status code. The default stays ERR_GENERIC unless every filter was either stored or skipped
	 * as invalid.
	 */
	public CallersBlockingStatusCodes addFilters(String TGU, String CLI, ArrayList<Filter> filters) {
	    
        CallersBlockingStatusCodes addFilterRC = CallersBlockingStatusCodes.ERR_GENERIC;
        
        long filterId = 0;
        boolean addSkipped = false;
        
        int numberOfFilters = filters.size();
        int loop = 0;          
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        
        try {
                        
            // The count covers the whole FILTER table, every line included, and is compared
            // against the full request size, filters later skipped included. For example, 195
            // stored plus 6 requested gives 201, so nothing is written and
            // ERR_MAX_NUM_FILTERS_REACHED is returned.
            long numFilters = DatabaseUtils.queryNumEntries(db, "FILTER");
            
            // at most 200 filters may be stored
            if (numFilters + numberOfFilters > 200L) {
                
                NgnLogger.logError(logTag, "addFilter(): Raggiunto num massimo di filtri");
                addFilterRC = CallersBlockingStatusCodes.ERR_MAX_NUM_FILTERS_REACHED;
                
            } else {
                
                // insertWithOnConflict returns -1 on failure, which ends the loop early. The loop
                // count then stays below the batch size, and the transaction rolls back.
                while ((loop < numberOfFilters) && (filterId >= 0)) {

                    Filter filter = filters.get(loop);
                    // Only ordinary phone numbers, anonymous markers or call-center prefixes, as
                    // judged by these helpers, are stored. Any other number is skipped with a
                    // warning, and the remaining filters are still processed.
                    if (PhoneNumbers.isPhoneNumber(filter.getNumber()) || PhoneNumbers.isAnonymous(filter.getNumber()) || CallersBlockingManager2.isCallCenterPrefixFilter(filter.getNumber())) {
                        ContentValues cv = new ContentValues();
                        
                        cv.put("TGU", TGU);
                        cv.put("CLI", CLI);
                        cv.put("FILTER_NUMBER", filter.getNumber());

                        // A filter that is neither a BlackListFilter nor a WhiteListFilter is
                        // stored with only TGU, CLI and number. getFilterInfo skips such rows when
                        // reading.
                        if (filter instanceof BlackListFilter) {

                            cv.put("FILTER_LIST_TYPE", ListType.BLACK_LIST.name());
                            cv.put("FILTER_ACTION", ((BlackListFilter) filter).getAction().name());
                            cv.put("FILTER_CATEGORY", ((BlackListFilter) filter).getCategory());

                        } else if (filter instanceof WhiteListFilter) {

                            cv.put("FILTER_LIST_TYPE", ListType.WHITE_LIST.name());
                        }

                        // CONFLICT_REPLACE makes a row that breaks a uniqueness constraint replace
                        // the existing one instead of failing.
                        filterId = db.insertWithOnConflict("FILTER", null, cv, SQLiteDatabase.CONFLICT_REPLACE );

                        if (filterId > 0) {
                            loop++;

                            NgnLogger.logDebug(logTag, "Filter Added: id=" + filterId +
                                    " - type=" + ((filter instanceof BlackListFilter) ? ListType.BLACK_LIST.name() : ListType.WHITE_LIST.name()) +
                                    " - number=" + filter.getNumber());

                        } else {
                            NgnLogger.logError(logTag, "addFilter(): Errore in insertWithOnConflict");
                        }

                    } else {

                        NgnLogger.logWarning(logTag, "Skipped filter with invalid number: " + filter.getNumber());
                        loop++;
                        addSkipped = true;
                    }
                }

                // A partial batch is never committed. When every filter was handled, any skipped
                // number turns the result into WARN_INVALID_FILTER_NUMBER instead of SUCCESS.
                if (loop == numberOfFilters) {

                    db.setTransactionSuccessful();
                    addFilterRC = addSkipped ? CallersBlockingStatusCodes.WARN_INVALID_FILTER_NUMBER : CallersBlockingStatusCodes.SUCCESS;
                }
            }
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "addFilter(): Errore: " + e.toString());
            
        } finally {
            
            db.endTransaction();
        }
        return addFilterRC;
	}

	/**
	 * Stores one blocked-call record, but only for a non-null entry with a non-empty call id;
	 * otherwise it returns false without touching the database. Under CONFLICT_IGNORE, a row that
	 * breaks a constraint is not inserted and the call returns -1. The method then returns false
	 * and commits nothing.
	 */
	public boolean insertBlockedCall(String TGU, String CLI, BlockedCall entry) {
        
	    boolean result = false;
        
        if ((entry != null) && (!TextUtils.isEmpty(entry.getCallId()))) {
        
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                try {

                    ContentValues cv = new ContentValues();

                    cv.put("TGU", TGU);
                    cv.put("CLI", CLI);
                    cv.put("CALL_ID", entry.getCallId());
                    cv.put("BLOCKED_NUMBER", entry.getNumber());
                    cv.put("BLOCKED_BY", entry.getName());
                    cv.put("CATEGORY", entry.getCategory());                
                    cv.put("LIST_TYPE", entry.getListType().name());
                    cv.put("FILTER_ACTION", entry.getAction().name());                

                    long blockedCallRowId = db.insertWithOnConflict("BLOCKED_CALLS", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                    if (blockedCallRowId > 0) {
                                       
                        NgnLogger.logDebug(logTag, "BlockedCall added: blocked number=" + entry.getNumber() +
                                " - blocked by=" + entry.getName() +
                                " - sipCallId=" + entry.getCallId());
                        result = true;
                      
                        db.setTransactionSuccessful();
                        result = true;
                        
                    }
                } catch (Exception e) {

                    NgnLogger.logError(logTag, "insertBlockedCall(): Errore: " + e.toString());

                } finally {

                    db.endTransaction();
                }
        }
        return result;
	}
	
    /**
     * Runs outside an explicit transaction and catches nothing. It returns true when at least one
     * record matching all three values was deleted.
     */
    public boolean deleteBlockedCall(String TGU, String CLI, String callId) {
        
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long numRowsDeleted = db.delete("BLOCKED_CALLS",
                    "TGU = ? AND CLI = ? AND CALL_ID = ?",
                    new String[]{TGU, CLI, callId});
            return ((numRowsDeleted > 0) ? true : false);
    }
	
    /**
     * Removes every blocked-call record for the line. It returns false when the line had none.
     */
    public boolean deleteBlockedCalls(String TGU, String CLI) {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long numRowsDeleted = db.delete("BLOCKED_CALLS",
                    "TGU = ? AND CLI = ?",
                    new String[]{TGU, CLI});
            return ((numRowsDeleted > 0) ? true : false);
    }
    
    /**
     * Writes the default filter settings into the caller's map, replacing any existing values for
     * these keys. Timestamps go through formatDate so that getFilterInfo can parse them. Both
     * notification flags are stored as the text "true".
     */
    public static void fillFilterInfoDefaults (String TGU, String CLI, HashMap<String, String> values) {
        values.put("TGU", TGU);
        values.put("CLI", CLI);
        values.put("LIST_TYPE", CallBlockingManager.Defaults.ACTIVE_LIST.name());
        values.put("LIST_TYPE_TS", formatDate(CallBlockingManager.Defaults.ACTIVE_LIST_DATE));
        values.put("OIP_STATUS", CallBlockingManager.Defaults.OIP_STATUS.name());
        values.put("OIP_STATUS_TS", formatDate(CallBlockingManager.Defaults.OIP_STATUS_DATE));
        values.put("ENABLE_NOTIF", String.valueOf(true));
        values.put("ENABLE_VOCAL_NOTIF", String.valueOf(true));                               
    }

    /**
     * Creates a default FILTER_INFO row for every stored account, using the handle passed in for
     * both the read and the writes. It returns false if the accounts cannot be read, and true when
     * there are none. Because insertOrUpdateRow updates existing rows, running it again resets
     * every line's filter settings to the defaults.
     */
    public boolean initFilterInfoTable(SQLiteDatabase db) {

        NgnLogger.logDebug(logTag, "initFilterInfoTable");
        List<AccountInfo> associations = new ArrayList<AccountInfo>();
        HashMap<String, String> valuesToInsert = new HashMap<String, String>();
        boolean result = false;
        
        if (fetchAccountsFrom(db, associations)) {
            
            if (!associations.isEmpty()) {
                
                try
                {
                    long i = 0;
                    int loop = 0;
                    // The transaction opens inside the try block, so the finally clause closes it
                    // even when a write fails.
                    db.beginTransaction();

                    while ((loop < associations.size()) && (i >= 0)) {

                        // One map is reused for every account, and each pass overwrites all its
                        // keys, so no value carries over from the previous account.
                        fillFilterInfoDefaults (associations.get(loop).tgu, associations.get(loop).cli, valuesToInsert);
                        i = insertOrUpdateRow(db, "FILTER_INFO", valuesToInsert);
                        if (i > 0) {
                            loop++;
                        }
                    }

                    if (loop == associations.size()) {
                        db.setTransactionSuccessful();
                        result = true;
                    }

                } catch (Exception e) {

                    NgnLogger.logError(logTag, "initFilterInfoTable(): Errore: " + e.toString());

                } finally {

                    db.endTransaction();
                }    
                
            } else { //Non ho associazioni in DB
                
                NgnLogger.logDebug(logTag, "initFilterInfoTable(): Non ci sono associazioni nel DB");
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Applies the caller's ContentValues to the settings row of one line, without an explicit
     * transaction. It returns true only when a row was changed.
     */
    public boolean updateFilterInfo(String TGU, String CLI, ContentValues values) {
       
        boolean result = false;
        
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long ret = db.update("FILTER_INFO", values, "TGU = ? and CLI = ?", new String[] {TGU, CLI});
            
            if (ret > 0) {
                result = true;
            }
        
        return result;
    }

    /**
     * The ids are joined unquoted because they are numbers, so [3, 7, 12] becomes _id IN (3,7,12).
     * The transaction commits only when at least one row was deleted.
     */
    public boolean removeFiltersById(ArrayList<Long> IdsList) {
        
        boolean result = false;
                
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {   
            
            long i = db.delete("FILTER", "_id IN (" + TextUtils.join(",", IdsList) + ")", null);
            if (i > 0) {
                db.setTransactionSuccessful();
                result = true;
                NgnLogger.logDebug(logTag, "Filter removed by id: Filter ids=" + IdsList.toString());         
            }
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "removeFilter(): Errore: " + e.toString());
        } finally {
            
            db.endTransaction();
        }
        
        return result;
    }

    /**
     * Writes a timestamp into any table and field by name. A null timeStampString is replaced by
     * the current time via formatDate. TGU and CLI are quoted, the CLI after normalisation, and
     * the cursor is moved so the UPDATE runs. The method returns true unless an exception occurs.
     */
    public boolean updateTimestampLastValidation(String TGU, String CLI, String table, String fieldName, String timeStampString) {       
        try {

            Cursor c = query("update " + table + " SET " + fieldName + " = "
                    + quote((timeStampString == null) ? formatDate(new Date()) : timeStampString)
                    + " WHERE TGU = " + quote(TGU) + " AND CLI = "
                    + quote(PhoneNumbers.withItalianPrefix(CLI)), (String[]) null);

            c.moveToFirst();
            c.close();

        } catch (Exception e) {

            NgnLogger.logError(logTag, "updateTimestampLastValidation(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
            return false;
        }
        return true;
    }
	
	/**
	 * Reads one timestamp field for a line and parses it. When no row matches or the text is
	 * malformed, the result is null. A stored null or empty value becomes Date(0) through
	 * parseDate.
	 */
	public Date getTimestampLastValidation(String TGU, String CLI, String table, String fieldName) {

        Date result = null;

        try {
            
            Cursor c = query("select " + fieldName 
                  + " FROM " + table 
                  + " WHERE TGU = " + quote(TGU) 
                  + " AND CLI = " + quote(PhoneNumbers.withItalianPrefix(CLI)), (String[]) null);
            if (c.moveToFirst()) {

                result =  parseDate(c.getString(0));
            }
            c.close();
            
        } catch (Exception e) {

            NgnLogger.logError(logTag, "getTimestampLastValidation(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }

        return result;
    }
	
	/**
	 * Formats the date in the default time zone with the pattern that parseDate reads.
	 */
	public static String formatDate(Date date) {
	    
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	    return sdf.format(date);
	}
	
	/**
	 * Returns the number of ACCOUNTINFO rows. The value -1 marks a failed query and keeps it apart
	 * from a real count of zero.
	 */
	public int getAccountNumber() {
	    
	    int result = -1;
	    
	    try {
            
            Cursor c = query("select count(*) from ACCOUNTINFO", (String[]) null);
            if (c.moveToFirst()) {
                result =  c.getInt(0);
            }
            
            c.close();
            
        } catch (Exception e) {
            
            NgnLogger.logError(logTag, "getAccountNumber(): errore: " + e.toString());
            NgnLogger.logException(logTag, e);
        }
	    return result;
	}
	
}
