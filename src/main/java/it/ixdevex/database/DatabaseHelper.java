/*
 * Manages the local SQLite schema for accounts, lines, Wi-Fi networks, voice mailbox, call
 * filters, blocked calls and the frequent-numbers "calls" table. Android invokes onCreate for a
 * new file, onUpgrade when the stored version is older, and onOpen on every connection. onUpgrade
 * applies version-gated steps and may call migrateTable, which rebuilds a table without dropped
 * columns. migrateTable can fall back to onCreate. getColumnNames reads a table's columns and
 * feeds both the migration and the upgrade checks.
 */
package it.ixdevex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenvavia.ngn.utils.NgnLogger;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getCanonicalName();
	
	/**
	 * Uses the database file "ManageDb" at schema version 6; Android passes the stored version as
	 * oldVersion to onUpgrade whenever it is lower than 6.
	 */
	public DatabaseHelper(Context context) {
		super(context, "ManageDb", null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		NgnLogger.logDebug(TAG,"onCreate");
		// Drops every table before creating it, so this method also serves as a full reset when
		// migrateTable calls it on an existing database, and rows in all these tables are lost. An
		// exception is only logged, so the statements after the failing one are skipped silently.
		try{
			db.execSQL("DROP TABLE IF EXISTS calls");
			db.execSQL("DROP TABLE IF EXISTS ACCOUNTINFO");
			db.execSQL("DROP TABLE IF EXISTS LINES");
			db.execSQL("DROP TABLE IF EXISTS WIFINETWORKS");
			db.execSQL("DROP TABLE IF EXISTS EMBOX");
			db.execSQL("DROP TABLE IF EXISTS EMBOX_MESSAGES");
			db.execSQL("DROP TABLE IF EXISTS FILTER_INFO");
			db.execSQL("DROP TABLE IF EXISTS FILTER");
			db.execSQL("DROP TABLE IF EXISTS BLOCKED_CALLS");

			db.execSQL("create table IF NOT EXISTS calls (_id integer primary key autoincrement, phone text not null, datetime text not null, freq integer );");
			db.execSQL("CREATE TABLE IF NOT EXISTS ACCOUNTINFO(CLI TEXT ,TGU TEXT,OTP TEXT,Private_user_identity TEXT,X_IXDEVEX_IT_Public_user_identity TEXT,X_IXDEVEX_IT_ConferenceFactoryURI TEXT,Home_network_domain_name TEXT,X_IXDEVEX_IT_Authentication_Realm TEXT,X_IXDEVEX_IT_AuthPassword TEXT,PCSCF_Address TEXT,TimeStamp TEXT,TimeStampLastValidation TEXT,Label TEXT,TimeStampMissedCallLastUpdate TEXT,DeviceName TEXT,PRIMARY KEY(CLI,TGU))");
			// Child tables key on (CLI,TGU) with cascading foreign keys, so removing or rekeying
			// an ACCOUNTINFO row carries over to them. FILTER cascades from FILTER_INFO and
			// EMBOX_MESSAGES from EMBOX. This takes effect only while onOpen has foreign keys
			// switched on.
			db.execSQL("CREATE TABLE IF NOT EXISTS LINES(CLI TEXT,TGU TEXT,X_IXDEVEX_IT_ServiceType TEXT,X_IXDEVEX_IT_ServiceProfile TEXT,X_IXDEVEX_IT_WANConnectivityType TEXT,X_IXDEVEX_IT_AvailableNumbers TEXT,X_IXDEVEX_IT_DataModelVersion TEXT,PRIMARY KEY(CLI,TGU),FOREIGN KEY(CLI,TGU) REFERENCES ACCOUNTINFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS WIFINETWORKS(CLI TEXT,TGU TEXT,BSSID TEXT,SSID TEXT,PRIMARY KEY(CLI,BSSID),FOREIGN KEY(CLI,TGU) REFERENCES ACCOUNTINFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS EMBOX(CLI TEXT,TGU TEXT,EMBOX_FIELD_PIN TEXT,EMBOX_FIELD_PWD TEXT,EMBOX_FIELD_IS_PIN_PERSISTENT TEXT DEFAULT 'F',PRIMARY KEY(CLI,TGU),FOREIGN KEY(CLI,TGU) REFERENCES ACCOUNTINFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS EMBOX_MESSAGES(CLI TEXT,TGU TEXT,EMBOX_MESSAGES_FIELD_MESSAGE_ID TEXT,EMBOX_MESSAGES_FIELD_AUDIO_CONTENT BLOB,EMBOX_MESSAGES_FIELD_AUDIO_DURATION TEXT,PRIMARY KEY(EMBOX_MESSAGES_FIELD_MESSAGE_ID),FOREIGN KEY(CLI,TGU) REFERENCES EMBOX(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS FILTER_INFO(CLI TEXT,TGU TEXT,OIP_STATUS TEXT,OIP_STATUS_TS TEXT,LIST_TYPE TEXT,LIST_TYPE_TS TEXT,ENABLE_NOTIF TEXT,ENABLE_VOCAL_NOTIF TEXT,PRIMARY KEY(CLI,TGU),FOREIGN KEY(CLI,TGU) REFERENCES ACCOUNTINFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS FILTER(_id INTEGER PRIMARY KEY,FILTER_POSITION INTEGER,CLI TEXT NOT NULL,TGU TEXT NOT NULL,FILTER_NUMBER TEXT NOT NULL,FILTER_LIST_TYPE TEXT NOT NULL,FILTER_CATEGORY TEXT,FILTER_ACTION TEXT,UNIQUE (CLI,TGU,FILTER_NUMBER),FOREIGN KEY(CLI,TGU) REFERENCES FILTER_INFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS BLOCKED_CALLS(_id INTEGER PRIMARY KEY,CLI TEXT NOT NULL,TGU TEXT NOT NULL,CALL_ID TEXT NOT NULL,BLOCKED_NUMBER TEXT NOT NULL,BLOCKED_BY TEXT NOT NULL,CATEGORY TEXT,LIST_TYPE TEXT NOT NULL,FILTER_ACTION TEXT,UNIQUE (CLI,TGU,CALL_ID),FOREIGN KEY(CLI,TGU) REFERENCES ACCOUNTINFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");

			NgnLogger.logInfo(TAG,"onCreate(): tables created with success");
		}catch(Exception e){
			NgnLogger.logError(TAG, "onCreate(): Exception: " + e.toString());
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NgnLogger.logDebug(TAG,"onUpgrade - oldVersion="+oldVersion+" - newVersion="+newVersion);
		try{
			// The steps run in sequence and each tests oldVersion, so a database several versions
			// behind gets every step it missed. For example, oldVersion 1 runs the migration,
			// skips the DeviceName step, then runs the <4 block.
			if (oldVersion<2){
				migrateTable(db, "CREATE TABLE IF NOT EXISTS ACCOUNTINFO(CLI TEXT ,TGU TEXT,OTP TEXT,Private_user_identity TEXT,X_IXDEVEX_IT_Public_user_identity TEXT,X_IXDEVEX_IT_ConferenceFactoryURI TEXT,Home_network_domain_name TEXT,X_IXDEVEX_IT_Authentication_Realm TEXT,X_IXDEVEX_IT_AuthPassword TEXT,PCSCF_Address TEXT,TimeStamp TEXT,TimeStampLastValidation TEXT,Label TEXT,TimeStampMissedCallLastUpdate TEXT,DeviceName TEXT,PRIMARY KEY(CLI,TGU))", "ACCOUNTINFO",new String[]{"PIN_segreteria"});
			} 

			// The column check is needed because a migrated ACCOUNTINFO already has DeviceName,
			// and adding it again would fail with a duplicate-column error.
			if (oldVersion<3 && !getColumnNames(db, "ACCOUNTINFO").contains("DeviceName")) {
				db.execSQL("ALTER TABLE ACCOUNTINFO ADD COLUMN DeviceName TEXT");
			}

			if (oldVersion<4) {
				db.execSQL("CREATE TABLE IF NOT EXISTS FILTER_INFO(CLI TEXT,TGU TEXT,OIP_STATUS TEXT,OIP_STATUS_TS TEXT,LIST_TYPE TEXT,LIST_TYPE_TS TEXT,ENABLE_NOTIF TEXT,ENABLE_VOCAL_NOTIF TEXT,PRIMARY KEY(CLI,TGU),FOREIGN KEY(CLI,TGU) REFERENCES ACCOUNTINFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
				db.execSQL("CREATE TABLE IF NOT EXISTS FILTER(_id INTEGER PRIMARY KEY,FILTER_POSITION INTEGER,CLI TEXT NOT NULL,TGU TEXT NOT NULL,FILTER_NUMBER TEXT NOT NULL,FILTER_LIST_TYPE TEXT NOT NULL,FILTER_CATEGORY TEXT,FILTER_ACTION TEXT,UNIQUE (CLI,TGU,FILTER_NUMBER),FOREIGN KEY(CLI,TGU) REFERENCES FILTER_INFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
				// Fills FILTER_INFO through TelecomDatabase on this same open handle; a false
				// result is only logged and the upgrade goes on.
				if (!TelecomDatabase.getInstance().initFilterInfoTable(db)) NgnLogger.logError(TAG, "Impossibile inizializzare la tabella FILTER_INFO");
			} else if (oldVersion<6) {
                // The else keeps this column from being added to a FILTER_INFO just created by the
                // <4 block, whose definition already has it; only versions 4 and 5 reach this
                // line.
                db.execSQL("ALTER TABLE FILTER_INFO ADD COLUMN ENABLE_VOCAL_NOTIF TEXT DEFAULT 'true'");
            }
		} catch (Exception e) {
			// A failure stops the remaining version steps but is swallowed, so Android still
			// records the database as version 6.
			NgnLogger.logException(TAG, e);
		} finally { //crea sempre le tabelle nuove, tanto se ci sono già, non fa nulla
			// These run even after an exception above, and IF NOT EXISTS makes them no-ops when
			// the tables already exist; an error thrown here is not caught.
			db.execSQL("CREATE TABLE IF NOT EXISTS EMBOX(CLI TEXT,TGU TEXT,EMBOX_FIELD_PIN TEXT,EMBOX_FIELD_PWD TEXT,EMBOX_FIELD_IS_PIN_PERSISTENT TEXT DEFAULT 'F',PRIMARY KEY(CLI,TGU),FOREIGN KEY(CLI,TGU) REFERENCES ACCOUNTINFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS EMBOX_MESSAGES(CLI TEXT,TGU TEXT,EMBOX_MESSAGES_FIELD_MESSAGE_ID TEXT,EMBOX_MESSAGES_FIELD_AUDIO_CONTENT BLOB,EMBOX_MESSAGES_FIELD_AUDIO_DURATION TEXT,PRIMARY KEY(EMBOX_MESSAGES_FIELD_MESSAGE_ID),FOREIGN KEY(CLI,TGU) REFERENCES EMBOX(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS BLOCKED_CALLS(_id INTEGER PRIMARY KEY,CLI TEXT NOT NULL,TGU TEXT NOT NULL,CALL_ID TEXT NOT NULL,BLOCKED_NUMBER TEXT NOT NULL,BLOCKED_BY TEXT NOT NULL,CATEGORY TEXT,LIST_TYPE TEXT NOT NULL,FILTER_ACTION TEXT,UNIQUE (CLI,TGU,CALL_ID),FOREIGN KEY(CLI,TGU) REFERENCES ACCOUNTINFO(CLI,TGU) ON DELETE CASCADE ON UPDATE CASCADE)");
		}
	}

	/**
	 * Rebuilds tableName from CREATE_TABLE_X while keeping every row, minus the listed columns.
	 * The current column names are read, the dropped ones are removed, and each row is copied into
	 * the new table. The third array names columns, not tables.
	 */
	private void migrateTable(SQLiteDatabase db, String CREATE_TABLE_X, String tableName, String[] noMoreExistentTableName) {
		List<String> oldColumns = getColumnNames(db, tableName);
		List<String> noMoreExistentColumnNames = Arrays.asList(noMoreExistentTableName);

		//toglie dalla lista delle colonne della tabella quelle non più esistenti
		oldColumns.removeAll(noMoreExistentColumnNames);
		// Example: columns CLI,TGU,PIN_segreteria,OTP with PIN_segreteria dropped give the list
		// "CLI,TGU,OTP".
		String columns = TextUtils.join(",", oldColumns); //tutte le colonne mantenute

		// query per ottenere tutti i dati della tabella
		String query = "SELECT * FROM " + tableName;
		Cursor c = db.rawQuery(query,null);
		if (c.moveToFirst()) { //se ci sono dati salvati nella tabella: copia dei campi mantenuti nella nuova tabella
			columns = columns.replace("P-CSCF_Address", "PCSCF_Address"); //nella nuova tabella la colonna si chiama PCSCF_Address
			// Renaming first frees the original name for CREATE_TABLE_X, so the old data stays
			// available under tableName_old until the copy finishes.
			db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;"); //rinomina la tabella esistente
			db.execSQL(CREATE_TABLE_X); //creare la tabella CREATE_TABLE_X senza i campi rimossi
			do {
				String queryIns = "INSERT INTO " + tableName + "(" + columns + ") VALUES (";
				// Values are appended in cursor column order, which matches the order in
				// oldColumns because both follow the table's column order. With the example above,
				// index 2 is skipped. Each value becomes an escaped SQL literal, or null.
				for (int i = 0; i < c.getColumnCount(); i++) { //per ogni riga copio solo i campi che sono contenuti in oldColumns e cioè quelli non rimossi
					if (oldColumns.contains(c.getColumnName(i))) {
						if (c.getString(i) != null) {
							queryIns += DatabaseUtils.sqlEscapeString(c.getString(i)) + ",";
						} else {
							queryIns += "null,";
						}

					}
				}
				// Cuts the trailing comma, which assumes at least one column was kept; with none,
				// lastIndexOf returns -1 and substring throws.
				queryIns = queryIns.substring(0, queryIns.lastIndexOf(",")); //toglie l'ultima virgola
				queryIns += ");";
				db.execSQL(queryIns);
			} while(c.moveToNext());
			db.execSQL("DROP TABLE " + tableName + "_old;");
		}
		else { //se non ci sono dati salvati nella tabella
			// With no rows there is nothing to copy, so the whole schema is rebuilt through
			// onCreate, which drops and recreates every table, not just tableName.
			onCreate(db);
		}
	}

	public List<String> getColumnNames(SQLiteDatabase xdb, String tablename) {
		List<String> oldCol = new ArrayList<String>();
		Cursor ti = xdb.rawQuery("pragma table_info(" + tablename + ");", null);
		while(ti.moveToNext()) {
			oldCol.add(ti.getString(ti.getColumnIndex("name")));
		}
		ti.close();
		return oldCol;
	}
}
