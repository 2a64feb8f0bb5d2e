/*
 * Exposes the "calls" table of DatabaseHelper as a content provider. Two URI forms are handled:
 * the whole table and a single row addressed by a numeric id. Each operation matches the URI, gets
 * a database handle from the helper, runs the statement, and notifies the content resolver so
 * observers and cursors registered on that URI refresh. Insert and update accept only the
 * whole-table URI and require certain columns. Unknown URIs raise IllegalArgumentException.
 */
package it.ixdevex.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import it.ixdevex.tiphone.R;

import org.fenvavia.ngn.a_2;

public class DatabaseProvider extends ContentProvider {
    private static final String TAG = DatabaseProvider.class.getCanonicalName();

    public static final Uri CONTENT_URI = Uri.parse("content://it.ixdevex.tiphone.DBProvider/calls");
    // The "calls" table holds the frequently called numbers (phone, datetime, freq).
    public static final Uri CONTENT_URI_FREQUENTS = CONTENT_URI;

    /**
     * Code 100 matches the table URI and 110 matches "calls/" followed by a number; anything else
     * maps to NO_MATCH and reaches each switch's default branch.
     */
    private static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("it.ixdevex.tiphone.DBProvider", "calls", 100);
        URI_MATCHER.addURI("it.ixdevex.tiphone.DBProvider", "calls/#", 110);
    }
    private DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int count;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int URI_TYPE = URI_MATCHER.match(uri);
        switch (URI_TYPE){
            case 100:
                count = db.delete("calls", where, selectionArgs);
                break;
            case 110:
                // For a row URI the id from the path is ANDed onto the caller's filter. The
                // caller's clause is wrapped in parentheses so an OR inside it cannot widen the
                // match: "freq=0 or freq=1" on calls/5 becomes "(freq=0 or freq=1) and _id=5".
                String _id = uri.getLastPathSegment();
                if(TextUtils.isEmpty(where)) {
                    count = db.delete("calls", "_id=" + _id, null);
                }
                else {
                    count = db.delete("calls", "(" + where + ") and _id=" + _id, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException(a_2.d().getString(R.string.db_delete_illegal_argument) + " su: " + uri);
        }
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    @Override
    public String getType(Uri uri) {
        int URI_TYPE = URI_MATCHER.match(uri);
        switch (URI_TYPE){
            case 100:
                return "vnd.android.cursor.dir/mt-callss";
            case 110:
                return "vnd.android.cursor.item/mt-calls";
            default:
                throw new IllegalArgumentException(a_2.d().getString(R.string.db_gettype_illegal_argument) + " su: " + uri);
        }
    }
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues contentValues;
        // Works on a copy, so adding values never touches the caller's ContentValues; null input
        // becomes an empty set and then fails the column check.
        if (values != null) {
            contentValues = new ContentValues(values);
        }
        else {
            contentValues = new ContentValues();
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int URI_TYPE = URI_MATCHER.match(uri);
        switch (URI_TYPE){
            case 100:
                // A new row needs phone, datetime and freq; row URIs such as calls/5 are rejected,
                // because inserts go to the table URI.
                if(!contentValues.containsKey("phone") || !contentValues.containsKey("datetime") || !contentValues.containsKey("freq")){
                    throw new IllegalArgumentException(a_2.d().getString(R.string.db_insert_number_date_and_ioflag_needed));
                }
                break;
            default:
                throw new IllegalArgumentException(a_2.d().getString(R.string.db_insert_illegal_argument) + " su: " + uri);
        }
        long rowId = db.insert("calls", null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive id produces a URI such
        // as calls/12, which is also the URI observers are notified on.
        Uri newlyCreatedUri = rowId > 0 ? ContentUris.withAppendedId(CONTENT_URI, rowId) : null;
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(newlyCreatedUri, null);
            return newlyCreatedUri;
        }
        throw new SQLException(a_2.d().getString(R.string.db_insert_failed) + " su: " + uri);
    }
    @Override
    public boolean onCreate() {
        // Only constructs the helper; the database file is opened, created or upgraded on the
        // first getReadable/getWritableDatabase call.
        dbHelper = new DatabaseHelper(a_2.d());
        return true;
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        int URI_TYPE = URI_MATCHER.match(uri);
        switch (URI_TYPE){
            case 100:
                qBuilder.setTables("calls");
                break;
            case 110:
                qBuilder.setTables("calls");
                String _id = uri.getLastPathSegment();
                // For a row URI the id restriction is added as a fixed WHERE part, and
                // SQLiteQueryBuilder ANDs the caller's where onto it.
                qBuilder.appendWhere("_id=" + _id);
                break;
            default:
                throw new IllegalArgumentException(a_2.d().getString(R.string.db_query_illegal_argument) + " su: " + uri);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qBuilder.query(db, projection, where, selectionArgs,null, null, sortOrder);
        // Registers the cursor for change notifications on this URI, so the notifyChange calls in
        // insert, update and delete refresh it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    @Override
    public int update(Uri uri, ContentValues newValues, String where, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int URI_TYPE = URI_MATCHER.match(uri);
        switch (URI_TYPE){
            case 100:
                // Updates accept only the table URI and must set both datetime and freq, even when
                // the caller's where targets a single row.
                if(!newValues.containsKey("datetime") || !newValues.containsKey("freq")){
                    throw new IllegalArgumentException(a_2.d().getString(R.string.db_update_number_date_and_ioflag_needed));
                }
                break;
            default:
                throw new IllegalArgumentException(a_2.d().getString(R.string.db_update_illegal_argument) + " su: " + uri);
        }
        int count = db.update("calls", newValues, where, selectionArgs);
        // An update matching no rows throws SQLException instead of returning 0, so callers have
        // to treat "nothing to update" as an error.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
        throw new SQLException(a_2.d().getString(R.string.db_update_failed) + " su: " + uri);
    }
}
