package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.ui.activities.ContactDetailActivity;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.fragments.FavoritesContactsFragment;
import it.ixdevex.tiphone.ui.fragments.FragContattiTutti;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Contacts jobs (J15) on a registered line, over the contacts the test puts in the provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class ContactsJobsTest {

    private final AppRun app = new AppRun();
    private ActivityController<MainActivity> main;
    private long mario;

    @Before
    public void registerStoredLine() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        mario = contact("Mario Rossi", "0612340001");
        contact("Anna Bianchi", "0612340002");
        app.storeLine().start().register();
        BlockingJobsTest.userAnsweredTheStartupRequests();
    }

    @After
    public void cleanUp() {
        if (main != null) main.pause().stop().destroy();
        app.stop();
    }

    /** J15: the contacts tab lists the contacts, the search narrows them, a tap opens the detail. */
    @Test
    public void contactsAreListedSearchedAndOpened() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        app.pump();
        FragContattiTutti all = find(main.get().getSupportFragmentManager(), FragContattiTutti.class);
        assertNotNull(all);
        ListView list = all.getListView();
        assertEquals("[Anna Bianchi, Mario Rossi]", names(list).toString());

        Toolbar toolbar = main.get().findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("Mario", false);
        app.pump();
        assertEquals("[Mario Rossi]", names(all.getListView()).toString());

        ListAdapter adapter = all.getListView().getAdapter();
        int row = firstContactRow(all.getListView());
        all.getListView().performItemClick(adapter.getView(row, null, all.getListView()), row, adapter.getItemId(row));
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());

        ActivityController<ContactDetailActivity> c = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup();
        app.pump();
        assertEquals("Mario Rossi", ((CollapsingToolbarLayout) c.get().findViewById(R.id.collapsing_toolbar_layout)).getTitle().toString());
        c.pause().stop().destroy();
    }

    /** J16: the star on the contact detail puts the contact among the favourites. */
    @Test
    public void starredContactIsAFavourite() {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
                .putExtra("EXTRA_CONTACT_ID", mario).putExtra("EXTRA_CONTACT_IS_FAVOURITE", "0")
                .putExtra("EXTRA_CONTACT_LOOKUP_KEY", "lk-0612340001");
        ActivityController<ContactDetailActivity> c = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup();
        app.pump();
        assertTrue(shadowOf(c.get()).clickMenuItem(R.id.action_favourite));
        c.pause().stop().destroy();

        main = Robolectric.buildActivity(MainActivity.class).setup();
        app.pump();
        FavoritesContactsFragment favourites = find(main.get().getSupportFragmentManager(), FavoritesContactsFragment.class);
        assertEquals("[Mario Rossi]", names(favourites.getListView()).toString());
    }

    private static List<String> names(ListView list) {
        List<String> names = new java.util.ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.contacts_name);
            if (name != null && name.getText().length() > 0) names.add(name.getText().toString());
        }
        return names;
    }

    private static int firstContactRow(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView name = adapter.getView(i, null, list).findViewById(R.id.contacts_name);
            if (name != null && name.getText().length() > 0) return i;
        }
        return -1;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), cls);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** Adds a contact with one phone number, as the Contacts app would. */
    static long contact(String name, String number) {
        ContentValues c = new ContentValues();
        c.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        c.put(ContactsContract.Contacts.LOOKUP_KEY, "lk-" + number);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, c);
        assertNotNull(uri);
        ContentValues n = new ContentValues();
        n.put(ContactsContract.Data.LOOKUP_KEY, "lk-" + number);
        n.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        n.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, n);
        ContentValues d = new ContentValues();
        d.put(ContactsContract.Data.LOOKUP_KEY, "lk-" + number);
        d.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        d.put(Phone.NUMBER, number);
        d.put(Phone.TYPE, Phone.TYPE_HOME);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, d);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** The device's Contacts provider: contacts and their data rows, looked up as the platform's are. */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, display_name_alt TEXT,"
                    + " photo_thumb_uri TEXT, photo_uri TEXT, starred INTEGER DEFAULT 0, has_phone_number INTEGER DEFAULT 1,"
                    + " sort_key TEXT, sort_key_alt TEXT, snippet TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, lookup TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, data4 TEXT)");
            // Data rows are read with their contact's columns, as the platform joins them.
            db.execSQL("CREATE VIEW data_view AS SELECT data.*, contacts._id AS contact_id, display_name, starred,"
                    + " NULL AS photo_id, NULL AS data14 FROM data JOIN contacts ON data.lookup = contacts.lookup");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("data")) {
                return db.query("data_view", projection, selection, args, null, null, sortOrder);
            }
            if (path.size() > 2 && path.get(1).equals("filter")) {
                selection = and(selection, "display_name LIKE ?");
                args = concat(args, "%" + path.get(2) + "%");
            } else if (path.size() > 2 && path.get(1).equals("lookup")) {
                selection = and(selection, "lookup = ?");
                args = concat(args, path.get(2));
            }
            return db.query("contacts", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = uri.getPathSegments().get(0);
            if (table.equals("contacts")) {
                values.put("sort_key", values.getAsString("display_name"));
                values.put("sort_key_alt", values.getAsString("display_name"));
            }
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table, null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("contacts", values, "_id = ?", new String[] {uri.getLastPathSegment()});
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        private static String and(String selection, String clause) {
            return selection == null ? clause : "(" + selection + ") AND " + clause;
        }

        private static String[] concat(String[] args, String arg) {
            String[] all = args == null ? new String[1] : java.util.Arrays.copyOf(args, args.length + 1);
            all[all.length - 1] = arg;
            return all;
        }
    }
}
