/*
 * Shows the device's contacts that have a display name and a phone number as a sectioned,
 * searchable list, and reports taps and list changes to the host through
 * OnContactsInteractionListener. onStart checks contacts permissions and calls setupList, which
 * starts loader 1. onCreateLoader builds a ContactsContract query whose URI depends on the search
 * text in selectedItem, and onLoadFinished wraps the result in a new TuttiAdapter. The adapter
 * reads section titles and counts from the cursor extras and interleaves header rows and an
 * optional footer, mapping list positions back to cursor rows. Typing in the SearchView stores the
 * text and restarts the loader, and onStop destroys the loader so each start builds it again.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.AggiungiFiltroContattiActivity;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.utils.NgnLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;

public class FragContattiTutti extends androidx.fragment.app.ListFragment implements AdapterView.OnItemClickListener, androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener {

    public static final String TAG = FragContattiTutti.class.getCanonicalName();
    /**
     * Host activity, cast in onAttach(Activity); receives contact selections and list show/hide
     * notifications.
     */
    private OnContactsInteractionListener listener;

    /**
     * Bundle keys used to request and read address book index data below SDK 21; readIndexKeys may
     * replace these defaults with values read by reflection from the platform.
     */
    public static String addressBookIndexExtrasKey = "address_book_index_extras";
    public static String addressBookIndexCountsKey = "address_book_index_counts";
    public static String addressBookIndexTitlesKey = "address_book_index_titles";

    /**
     * Key under which the current search text is saved and restored across recreation.
     */
    private final static String BUNDLE_FILTER = "com.example.android.contactslist.ui.SELECTED_ITEM";

    /**
     * Column layout and URIs for the contacts query. As interface fields they are static and
     * evaluated once, when the interface is first initialized, so the sort key column and the key
     * URIs take the preference and addressBookIndexExtrasKey as they are at that moment. Column
     * indexes used elsewhere: 0 id, 1 lookup key, 2 name, 3 alternative name, 4 thumbnail URI, 5
     * starred, 6 has phone, 7 sort key, 8 snippet.
     */
    public interface ContactsQuery {

        /**
         * The "true" parameter asks the provider to attach section titles and per-section counts
         * to the cursor extras, which TuttiAdapter reads; onCreateLoader appends the search text
         * to the filter variant as a path segment.
         */
        Uri contactsIndexUri = ContactsContract.Contacts.CONTENT_URI.buildUpon().
                appendQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true")
                .build();
        Uri filterIndexUri = ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon().
                appendQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true")
                .build();
        /**
         * Same as the two URIs above but keyed by addressBookIndexExtrasKey, used below SDK 21.
         */
        Uri contactsKeyUri = ContactsContract.Contacts.CONTENT_URI.buildUpon().
                appendQueryParameter(addressBookIndexExtrasKey, "true")
                .build();
        Uri filterKeyUri = ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon().
                appendQueryParameter(addressBookIndexExtrasKey, "true")
                .build();

        @SuppressLint("InlinedApi")
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                AppPreferences.ContactsSortOrder.getContactsSortOrder() ?
                        ContactsContract.Contacts.SORT_KEY_ALTERNATIVE :
                        ContactsContract.Contacts.SORT_KEY_PRIMARY,
        };

        /**
         * Adds the search snippet as column 8, which bindView reads; onCreateLoader uses it only
         * while a search is active on SDK 21 and up, where the query also asks for deferred
         * snippeting.
         */
        String[] projectionWithSnippet = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                AppPreferences.ContactsSortOrder.getContactsSortOrder()
                        ? ContactsContract.Contacts.SORT_KEY_ALTERNATIVE
                        : ContactsContract.Contacts.SORT_KEY_PRIMARY,
                AppUtils.isSdkAtLeast21() ? "snippet" : ""
        };

    }

    /**
     * Rebuilt on every finished load; null until the first load completes.
     */
    TuttiAdapter adapter;

    /**
     * Current search text. Null or empty means the full list is shown, with a footer row; each
     * change restarts the loader.
     */
    String selectedItem;

    private SearchView searchView;

    /**
     * Read from a resource boolean; on tablets the list keeps a single checked row.
     */
    private boolean isTablet;

    /**
     * Captured in onAttach(Context) and used for the search service and component name when
     * building the menu.
     */
    private Activity hostActivity;

    private View rootView;

    public FragContattiTutti() {
        NgnLogger.logDebug(TAG, "FragContattiTutti()");
    }

    @Override
    public void onResume() {
        super.onResume();
        NgnLogger.logDebug(TAG, "onResume()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.istablet);

        // Restores the filter before the first loader runs, so the query and the search view start
        // filtered.
        if (savedInstanceState != null) {
            selectedItem = savedInstanceState.getString(BUNDLE_FILTER);
        }

        // Enables the options menu
        setHasOptionsMenu(true);

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Empty text is not stored, so a restore leaves selectedItem null.
        if (!TextUtils.isEmpty(selectedItem)) {
            bundle.putString(BUNDLE_FILTER, selectedItem);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        // Fails fast with a descriptive ClassCastException if the host does not implement the
        // listener, since setupList, hideList and row clicks call it without checks.
        super.onAttach(activity);

        try {
            listener = (OnContactsInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnContactsInteractionListener");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Requests READ_CONTACTS first (request code 0) and asks for WRITE_CONTACTS (request code
        // 1) only once reading is granted. This method sets up the list only when both are granted
        // and the view already exists, so with a missing permission the list stays unset here.
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
        } else {
            permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 1);
            } else {
                if (getView() != null) {
                    setupList();
                }
            }
        }
    }

    @Override
    public void onStop() {

        // Releases the contacts loader
        if (getContext() != null) {
            // Destroying loader 1 pairs with initLoader in setupList: every onStart with
            // permissions granted creates a fresh loader and query.
            getLoaderManager().destroyLoader(1);
        }

        super.onStop();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NgnLogger.logDebug(TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.frag_contatti_tutti, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NgnLogger.logDebug(TAG, "onActivityCreated()");
    }

    /**
     * Decodes the thumbnail from the contacts provider into the row's avatar, closing the stream
     * even if decoding throws; an empty URI or a missing file falls back to the default profile
     * icon.
     */
    private void loadContactPhoto(ImageView imageView, String photoUri) {
        if (!TextUtils.isEmpty(photoUri)) {
            try {
                InputStream stream = getActivity().getContentResolver().openInputStream(Uri.parse(photoUri));
                try {
                    imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } catch (FileNotFoundException exc) {
                imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icona_user_profilo));
            }
        } else {
            imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icona_user_profilo));
        }
    }

    /**
     * Looks up ContactsContract's nested ContactCounts class by name and copies its three key
     * constants into the static key fields. Each field falls back to its default string on its own
     * after any reflection error, and if the class is not found the current values stay unchanged.
     * The argument passed to field.get is ignored for static fields.
     */
    public void readIndexKeys() {
        Class<?> clazz;
        Class<?>[] classes = ContactsContract.class.getDeclaredClasses();
        for (Class<?> tClass : classes) {
            if (tClass.getName().equals("android.provider.ContactsContract$ContactCounts")) {
                clazz = tClass;
                try {
                    Field field = clazz.getDeclaredField("ADDRESS_BOOK_INDEX_EXTRAS");
                    addressBookIndexExtrasKey = String.valueOf(field.get(clazz));
                } catch (Exception e) {
                    addressBookIndexExtrasKey = "address_book_index_extras";
                }
                try {
                    Field field = clazz.getDeclaredField("EXTRA_ADDRESS_BOOK_INDEX_TITLES");
                    addressBookIndexTitlesKey = String.valueOf(field.get(clazz));
                } catch (Exception e) {
                    addressBookIndexTitlesKey = "address_book_index_titles";
                }
                try {
                    Field field = clazz.getDeclaredField("EXTRA_ADDRESS_BOOK_INDEX_COUNTS");
                    addressBookIndexCountsKey = String.valueOf(field.get(clazz));
                } catch (Exception e) {
                    addressBookIndexCountsKey = "address_book_index_counts";
                }
                break;
            }
        }
    }

    public void setupList() {

        // On SDK 23 and up the app's contact service is started and reloaded here, after onStart
        // has confirmed the permissions.
        if (AppUtils.isSdkAtLeast23()) {
            TiEngine.getInstance().getContactService().start();
            TiEngine.getInstance().getContactService().reloadAsync();
        }

        rootView.findViewById(R.id.container_contacts).setVisibility(View.VISIBLE);

        // Must run before the loader starts, because below SDK 21 the adapter reads the index from
        // the cursor extras under these keys.
        readIndexKeys();

        getListView().setOnItemClickListener(this);

        if (isTablet) {
            getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }

        // Errors while starting the loader or setting up scrolling are only logged, and the
        // listener is still notified afterwards.
        try {
            getLoaderManager().initLoader(1, null, this);
            getListView().setOnScrollListener(this);

            if (AppUtils.isSdkAtLeast21()) {
                getListView().setNestedScrollingEnabled(true);
            }

        } catch (Exception e) {
            NgnLogger.logError(TAG, "Exception: " + e.toString());
        }

        listener.onContactListChanged();

    }

    /**
     * Used when the list should not be shown; rootView may be null if this is called before the
     * view exists.
     */
    public void hideList() {
        if (rootView != null) {
            rootView.findViewById(R.id.container_contacts).setVisibility(View.GONE);
        }
        listener.onContactListChanged();
    }

    /**
     * Converts the list position to a cursor row by subtracting the headers above it. Headers are
     * disabled and do not reach here. A footer tap maps past the last row, so selectContactAt
     * finds no row: with counts {2,3} and no filter the footer is at 7, and 7 - 2 = 5 is beyond
     * the five rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gets the data based on position
        if (adapter != null) {
            Cursor cursor = adapter.getCursor();
            // Notifies the listener of the selected contact
            selectContactAt(cursor, position - adapter.headersBefore(position));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing needed here
    }

    /**
     * Hides the search view's soft keyboard whenever the scroll state changes, for example when
     * the user starts a fling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AppUtils.hideKeyboard(searchView);
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Only loader id 1 is used. Without a filter the URI lists all contacts with index extras.
        // With a filter the text is appended to the filter URI, and on SDK 21+ deferred snippeting
        // is enabled and the snippet projection is used. The selection keeps rows with a non-empty
        // display name and a phone number, sorted by the same sort key that the projection
        // selects.
        if (id == 1) {

            String[] projection = ContactsQuery.projection;
            Uri contentUri;
            if (TextUtils.isEmpty(selectedItem)) {
                contentUri = (AppUtils.isSdkAtLeast21())
                        ? ContactsQuery.contactsIndexUri
                        : ContactsQuery.contactsKeyUri;
            } else {
                Uri.Builder uriBuilder = (AppUtils.isSdkAtLeast21())
                        ? ContactsQuery.filterIndexUri.buildUpon()
                        : ContactsQuery.filterKeyUri.buildUpon();

                uriBuilder.appendPath(selectedItem);

                if (AppUtils.isSdkAtLeast21()) {
                    uriBuilder.appendQueryParameter(ContactsContract.DEFERRED_SNIPPETING, "1");
                    projection = ContactsQuery.projectionWithSnippet;
                }

                contentUri = uriBuilder.build();
            }
            return new androidx.loader.content.CursorLoader(
                    getActivity(),
                    contentUri,
                    projection,
                    ContactsContract.Contacts.DISPLAY_NAME + "<>'' AND " +
                            ContactsContract.Contacts.HAS_PHONE_NUMBER + '=' + 1,
                    null,
                    AppPreferences.ContactsSortOrder.getContactsSortOrder()
                            ? ContactsContract.Contacts.SORT_KEY_ALTERNATIVE
                            : ContactsContract.Contacts.SORT_KEY_PRIMARY);
        } else {
            NgnLogger.logError(TAG, "onCreateLoader - incorrect ID provided (" + id + ")");
            return null;
        }

    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {

        // A new adapter is built for each cursor because section titles, counts and positions are
        // computed only in its constructor.
        if (loader.getId() == 1 && cursor != null) {

            adapter = new TuttiAdapter(getActivity(), cursor);

            setListAdapter(adapter);

            adapter.swapCursor(cursor);

            // Posted to the list view's queue so it runs on the UI thread after the adapter has
            // been set.
            getListView().post(new NotifyContactsRunnable(this));

            // With no rows, the list and the empty view are hidden and the background image is
            // shown; otherwise the reverse.
            if (adapter.getCursor().getCount() <= 0) {
                rootView.findViewById(android.R.id.list).setVisibility(View.GONE);
                rootView.findViewById(R.id.empty).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_bg_tutti).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(android.R.id.list).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_bg_tutti).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        if (loader.getId() == 1) {
            loader.reset();
            if (adapter != null) {
                adapter.swapCursor(null);
            }
        }
    }

    /**
     * Implemented by the host activity, as enforced in onAttach(Activity).
     */
    public interface OnContactsInteractionListener {

        void onContactSelected(long id, String lookupKey, String favourite);

        void onContactListChanged();

    }

    /**
     * Cursor adapter that inserts a header row before each section and, when there is no search
     * text, a footer row after the last contact. Positions map to cursor rows through
     * sectionPositions: section counts {2,3} give offsets {0,2} and header positions {0,3}, so
     * positions 1-2 and 4-6 are contacts, 7 is the footer, and the count is 8.
     */
    class TuttiAdapter extends CursorAdapter implements SectionIndexer {

        private LayoutInflater inflater;

        private TextAppearanceSpan highlightSpan;

        // Section headers
        private String[] sectionTitles;
        // List position of each section header
        private int[] sectionPositions;
        // Number of items in a header section
        private int[] sectionCounts;
        // Size of all the sections before a header
        private int[] sectionOffsets;

        /**
         * Caches a row's child views; created in newView, stored as the view tag and read back in
         * bindView.
         */
        private class ViewHolder {
            TextView nameView;
            TextView matchView;
            ImageView avatarView;
            ImageView favoriteView;
        }

        public TuttiAdapter(Context context, Cursor cursor) {

            super(context, cursor, 0);

            inflater = LayoutInflater.from(context);

            // Cursor extras carry the index titles and counts; SDK 21 and up uses the platform
            // constants, older levels use the keys from readIndexKeys. Both arrays must be present
            // or neither is taken.
            Bundle bundle = cursor.getExtras();

            if (AppUtils.isSdkAtLeast21()) {
                if (bundle.containsKey(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES) &&
                        bundle.containsKey(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS)) {
                    this.sectionTitles = bundle.getStringArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES);
                    this.sectionCounts = bundle.getIntArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS);

                }
            } else {
                if (bundle.containsKey(addressBookIndexTitlesKey) &&
                        bundle.containsKey(addressBookIndexCountsKey)) {
                    this.sectionTitles = bundle.getStringArray(addressBookIndexTitlesKey);
                    this.sectionCounts = bundle.getIntArray(addressBookIndexCountsKey);
                }
            }

            // Without usable index data the whole cursor becomes one section with a blank title,
            // giving a single header at position 0.
            if (sectionTitles == null || this.sectionCounts == null || this.sectionCounts.length == 0 || sectionTitles.length == 0) {
                this.sectionTitles = new String[]{" "};
                this.sectionCounts = new int[]{cursor.getCount()};
            }

            this.sectionOffsets = new int[sectionTitles.length];
            this.sectionPositions = new int[sectionTitles.length];

            int offset = 0;

            // Each header follows all earlier sections' rows plus one slot per earlier header, so
            // its position is the running offset plus the section index.
            for (int i = 0; i < sectionTitles.length; i++) {

                sectionOffsets[i] = offset;
                sectionPositions[i] = sectionOffsets[i] + i;

                // Empty section titles get a placeholder
                if (sectionTitles[i].isEmpty()) {
                    // An empty title takes a placeholder from the sort key (column 7) of the
                    // section's first row: "-" when that key is missing or starts with a letter or
                    // digit, "&" otherwise. If the offset is past the last row the title stays
                    // empty.
                    if (cursor.moveToPosition(offset)) {
                        if (cursor.getString(7) == null || cursor.getString(7).isEmpty() || Character.isLetterOrDigit(cursor.getString(7).charAt(0))) {
                            sectionTitles[i] = "-";
                        } else {
                            sectionTitles[i] = "&";
                        }
                    }
                }
                offset += sectionCounts[i];

            }

            highlightSpan = new TextAppearanceSpan(getActivity(), R.style.searchTextHiglight);

        }

        /**
         * Headers (type 1) are not clickable; contacts and the footer are.
         */
        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) != 1;
        }

        @Override
        public Object getItem(int position) {

            // Contacts return their cursor row after subtracting the headers above; headers and
            // the footer return null.
            if (getItemViewType(position) == 0) {
                // A normal list item, so subtract the section header position
                position = position - headersBefore(position);
                return super.getItem(position);
            }

            // Header
            return null;

        }

        /**
         * Number of headers at or above the position, the section index plus one. Position 5 with
         * headers at {0,3} lies in section 1, so 2 headers precede it and the cursor row is 3.
         */
        public int headersBefore(int position) {
            return getSectionForPosition(position) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // A position equal to its section's header position is a header. The last position is
            // the footer only while there is no search text, matching the extra slot added in
            // getCount.
            if (position == getPositionForSection(getSectionForPosition(position))) {
                return 1; // Section header
            } else if (position == getCount() - 1 && TextUtils.isEmpty(selectedItem)) {
                return 2; // ultimo elemento per contatto
            } else {
                return 0; // item
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int itemViewType = getItemViewType(position);

            // Headers and the footer are inflated here. Contact rows go through
            // CursorAdapter.getView with the cursor row index, which moves the cursor and calls
            // newView or bindView; separate view types keep recycled headers from being reused as
            // contact rows.
            if (itemViewType == 1) {

                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.frag_contacts_list_header, parent, false);
                }

                ((TextView) convertView.findViewById(R.id.tab_frag_contacts_list_header_title)).setText((String) getSections()[getSectionForPosition(position)]);
                return convertView;

            } else if (itemViewType == 0) {

                // Item positions skip the section headers before them
                return super.getView(position - headersBefore(position), convertView, parent);

            } else {
                // The footer is inflated on each call and, without search text, shows the number
                // of contacts in the cursor.
                View view = getActivity().getLayoutInflater().inflate(R.layout.frag_contact_all_footer, parent, false);
                if (TextUtils.isEmpty(selectedItem)) {
                    String label = String.format(getResources().getString(R.string.contact_number), getCursor().getCount());
                    ((TextView) view.findViewById(R.id.tv_contact_number)).setText(label);
                }
                return view;
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            ViewHolder holder = (ViewHolder) view.getTag();

            String name;

            // Gets the photo uri as a string
            String photoUriString = cursor.getString(4);


            // The name column follows the sort preference: the alternative display name when it is
            // set, the primary one otherwise.
            if (AppPreferences.ContactsSortOrder.getContactsSortOrder()) {
                name = cursor.getString(3);
            } else {
                name = cursor.getString(2);
            }
            String starred = cursor.getString(5);

            // When the name contains the search text it is highlighted and the snippet is hidden.
            // Otherwise, on SDK 21+ and when the projection includes column 8, the snippet is
            // shown with its match highlighted so the user sees why the contact matched.
            if (indexOfQuery(name, selectedItem) == -1) {
                // Sets the contact name
                holder.nameView.setText(name);

                if (TextUtils.isEmpty(selectedItem)) {
                    holder.matchView.setVisibility(View.GONE);
                } else {

                    if (AppUtils.isSdkAtLeast21() && cursor.getColumnCount() > 8) {

                        String match = cursor.getString(8);

                        if (!TextUtils.isEmpty(match)) {
                            holder.matchView.setText(highlightMatch(match, selectedItem));
                            holder.matchView.setVisibility(View.VISIBLE);
                        }

                    }

                }
            } else {
                holder.nameView.setText(highlightMatch(name, selectedItem));
                holder.matchView.setVisibility(View.GONE);
            }

            loadContactPhoto(holder.avatarView, photoUriString);

            // The starred column holds "1" for favourites; any other value sets a transparent
            // drawable so a recycled row loses a previous star.
            if ("1".equals(starred)) {
                holder.favoriteView.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_pref));
            } else {
                holder.favoriteView.setImageDrawable(context.getResources().getDrawable(R.drawable.transparent));
            }
        }

        @Override
        public int getCount() {

            // A missing or closed cursor yields an empty list, so no header or footer positions
            // are computed against it.
            if (getCursor() == null || getCursor().isClosed()) {
                return 0;
            }

            // Rows plus one header per section, plus the footer only without search text: 5 rows
            // in 2 sections give 7, or 8 with no filter.
            if (!TextUtils.isEmpty(selectedItem)) {
                return getCursor().getCount() + sectionTitles.length;
            }
            return getCursor().getCount() + sectionTitles.length + 1;
        }

        @Override
        public Object[] getSections() {
            return sectionTitles;
        }

        @Override
        public int getPositionForSection(int section) {
            // An index outside the array, including a negative one, falls back to the last
            // section's header.
            try {
                return sectionPositions[section];
            } catch (ArrayIndexOutOfBoundsException e) {
                return sectionPositions[sectionPositions.length - 1];
            }
        }

        @Override
        public int getSectionForPosition(int position) {
            // Linear scan that returns the first section whose next header lies after the
            // position; positions past the last header, including the footer, belong to the last
            // section.
            for (int i = 0; i < sectionPositions.length - 1; i++) {
                if (position < sectionPositions[i + 1]) {
                    return i;
                }
            }
            return sectionPositions.length - 1;
        }

        @Override
        public int getViewTypeCount() {
            // getItemViewType returns 0, 1 or 2, which must stay below this count.
            return 3; // Header + item + footer
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Return false here, otherwise the headers become enabled
            // and clickable.
            return false;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            View view = inflater.inflate(R.layout.frag_contacts_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.contacts_name);
            holder.matchView = (TextView) view.findViewById(R.id.contacts_search_match);
            holder.avatarView = (ImageView) view.findViewById(R.id.contacts_avatar);
            holder.favoriteView = (ImageView) view.findViewById(R.id.contacts_icon_preferito);

            view.setTag(holder);

            return view;

        }

        /**
         * Splits the text into lines, strips brackets from lines containing "] [", and returns the
         * first line that contains the query with the matched span styled. Without a matching line
         * the whole text is returned unstyled.
         */
        private SpannableString highlightMatch(String match, String query) {

            String[] address = match.split("\\r?\\n");
            for (String line : address) {

                if (line.contains("] [")) {
                    line = line.replace("[", "").replace("]", "");
                }

                int index = indexOfQuery(line, query);
                if (index >= 0) {
                    SpannableString highlighted = new SpannableString(line);
                    highlighted.setSpan(highlightSpan, index, index + query.length(), 0);
                    return highlighted;
                }
            }

            return new SpannableString(match);

        }

        /**
         * Case-insensitive position of query in string using the default locale, or -1 when the
         * query is null or empty, so nothing is highlighted without search text.
         */
        private int indexOfQuery(String string, String query) {
            if (!TextUtils.isEmpty(query)) {
                return string.toLowerCase(Locale.getDefault())
                        .indexOf(query.toLowerCase(Locale.getDefault()));
            }

            return -1;
        }

        /**
         * Only logs before delegating.
         */
        @Override
        public Cursor swapCursor(Cursor newCursor) {
            NgnLogger.logDebug(TAG, "AlphabetIndexer: set new cursor");
            return super.swapCursor(newCursor);
        }

    }

    /**
     * Moves the cursor to the row and passes id, lookup key and starred flag (columns 0, 1 and 5)
     * to the listener; a row outside the cursor is ignored.
     */
    private void selectContactAt(Cursor cursor, int position) {

        if (cursor.moveToPosition(position)) {
            listener.onContactSelected(
                    cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getString(5)
            );
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears the menu, inflates the contacts menu in MainActivity or the search menu in
        // AggiungiFiltroContattiActivity, then wires the search action's SearchView.
        menu.clear();

        if (getActivity() != null) {

            if (getActivity() instanceof MainActivity) {
                inflater.inflate(R.menu.menu_contatti, menu);
            } else if (getActivity() instanceof AggiungiFiltroContattiActivity) {
                inflater.inflate(R.menu.menu_cerca, menu);
            }

        }

        SearchManager searchManager = (SearchManager) hostActivity.getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();

        if (searchView != null) {

            searchView.setSearchableInfo(searchManager.getSearchableInfo(hostActivity.getComponentName()));
            searchView.setQueryHint(getString(R.string.cerca_contatto));

            // A restored filter reopens the search view with its text, without submitting it.
            if (selectedItem != null && !selectedItem.isEmpty()) {
                searchView.setIconified(false);
                searchView.setQuery(selectedItem, false);
            } else {
                searchView.setIconified(true);
            }

            // Listener per la ricerca
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens as the text changes.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Empty text becomes null, so a cleared field and the initial state compare
                    // equal. The loader restarts only when the filter actually changes, and
                    // restartLoader makes onCreateLoader rebuild the URI from the new text.
                    String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
                    if (selectedItem == null && newFilter == null) {
                        selectedItem = newFilter;
                        return true;
                    }

                    if (selectedItem != null && selectedItem.equals(newFilter)) {
                        return true;
                    }

                    selectedItem = newFilter;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        getListView().setFastScrollAlwaysVisible(false);
                    }

                    getLoaderManager().restartLoader(1, null, FragContattiTutti.this);
                    return true;

                }

            });

            // Lets the expanded search view use the full toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);

        }

        // Hands the search view to the host activity of either supported type.
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setSearchView(searchView);
            } else if (getActivity() instanceof AggiungiFiltroContattiActivity) {
                ((AggiungiFiltroContattiActivity) getActivity()).setSearchView(searchView);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();

        // The search item works through its action view, so the click is consumed here.
        if (itemId == R.id.action_search) {

            return true;

        } else if (itemId == R.id.action_add) {

            // Opens the system contact editor for a new raw contact; the extra asks it to finish
            // after saving so the user comes back here. Without a handler a toast is shown
            // instead.
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Nessuna applicazione disponibile per completare l'operazione", Toast.LENGTH_SHORT).show();
            }

            return true;

        } else {

            return super.onOptionsItemSelected(item);

        }

    }

}
