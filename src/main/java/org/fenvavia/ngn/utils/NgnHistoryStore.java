/*
 * Opens a writable SQLite database holding one history table and offers row deletion, plus raw
 * access through getDatabase. The nested open helper turns tableSpec into a CREATE TABLE statement
 * on first creation. onUpgrade adds the callid and description columns to databases older than
 * version 2. The database is opened in the constructor, so a_2.d() must already return a usable
 * Context.
 */
package org.fenvavia.ngn.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.fenvavia.ngn.a_2;

public class NgnHistoryStore {

    protected static final String TAG = NgnHistoryStore.class.getCanonicalName();

    private final String dbName = "HistoryDB";
    private final int dbVersion = 2;
    private final NgnDataBaseOpenHelper dbHelper;
    private SQLiteDatabase database;
    private final Context context;

    /**
     * Element 0 is the table name and element 1 the column list, inserted verbatim inside CREATE
     * TABLE's parentheses; createTables and onUpgrade both rely on that layout.
     */
    private final String[] tableSpec = new String[] {
            "history",
            "displayname text not null, "
                    + "mediatype text, "
                    + "starttime text, "
                    + "endtime text, "
                    + "remoteparty text, "
                    + "seen text, "
                    + "status text, "
                    + "localparty text, "
                    + "callid text, "
                    + "description text "
    };
    private final String[][] tablesSpec = new String[][]{tableSpec};

    public NgnHistoryStore(){
        this.context = a_2.d();
        dbHelper = new NgnDataBaseOpenHelper(this.context, dbName, dbVersion, tablesSpec);
        // getWritableDatabase runs onCreate or onUpgrade as needed before returning, so the schema
        // is ready when the constructor ends.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * A repeated call finds database null and still returns true. After closing, delete fails on
     * the null field, logs the exception and returns false.
     */
    public boolean closeDatabase() {
        try {
            if (database != null) {
                database.close();
                database = null;
            }
            return true;
        } catch (Exception e) {
            NgnLogger.logException(TAG, e);
            return false;
        }
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    @Override
    protected void finalize() throws Throwable {
        this.closeDatabase();
        super.finalize();
    }

    /**
     * A null whereClause deletes every row, which deleteAll relies on.
     */
    public boolean delete(String tableName, String whereClause, String[] whereArgs) {
        try {
            database.delete(tableName, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            NgnLogger.logException(TAG, e);
            return false;
        }
    }

    public boolean deleteAll(String tableName) {
        return delete(tableName, null, null);
    }

    static class NgnDataBaseOpenHelper extends SQLiteOpenHelper {

        private final String[][] tables;
        boolean creating;

        NgnDataBaseOpenHelper(Context context, String name, int version, String[][] tables) {
            super(context, name, null, version);
            this.tables = tables;
        }

        /**
         * Stops at the first failing statement and returns false, but onCreate ignores that
         * result.
         */
        private boolean createTables(SQLiteDatabase db) {
            this.creating = true;
            if (tables != null) {
                for (String[] table : tables) {
                    try {
                        db.execSQL(String.format("CREATE TABLE %s(%s)", table[0], table[1]));
                    }
                    catch (SQLException e) {
                        NgnLogger.logException(TAG, e);
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            NgnLogger.logInfo(TAG, "NgnDataBaseOpenHelper.onCreate()");
            this.createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            NgnLogger.logInfo(TAG, "NgnDataBaseOpenHelper.onUpgrade - oldVersion=" + oldVersion + " - newVersion=" + newVersion);
            // If the second ALTER fails, the exception is only logged and the first column stays
            // added.
            if (oldVersion < 2) {
                try {
                    String[] table = this.tables[0];
                    db.execSQL("ALTER TABLE " + table[0] + " ADD COLUMN callid text");
                    db.execSQL("ALTER TABLE " + table[0] + " ADD COLUMN description text");
                }
                catch (Exception e) {
                    NgnLogger.logException(TAG, e);
                }
            }
        }
    }

}
