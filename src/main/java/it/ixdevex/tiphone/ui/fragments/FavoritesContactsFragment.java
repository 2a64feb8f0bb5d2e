/*
 * Shows a list that joins starred contacts that have phone numbers (loader 2) with the top
 * frequent-call rows from DatabaseProvider (loader 3). onStart asks for READ_CONTACTS and then
 * WRITE_CONTACTS, and initContactsList starts both loaders only after both permissions are
 * granted. onLoadFinished keeps each delivered cursor. Once both cursors are present, it merges
 * them, favourites first, into one MergeCursor and builds a PreferitiAdapter that adds two headers
 * and a footer around the rows. A click on a favourite goes to the activity's
 * OnContactsInteractionListener, and a click on a frequent row dials it. The positive button of
 * pendingDialog deletes all frequent rows and reloads both lists.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.ixdevex.database.DatabaseProvider;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import org.fenvavia.ngn.utils.NgnLogger;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FavoritesContactsFragment extends androidx.fragment.app.ListFragment implements AdapterView.OnItemClickListener, androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>, DialogInterface.OnClickListener {

    private static final String TAG = FavoritesContactsFragment.class.getCanonicalName();
    /**
     * These keys start as the literals shown, and loadIndexKeys may overwrite them by reflection.
     * They are static, so a new value is seen by every instance.
     */
    public  static String EXTRAS_INDEX_LABEL_KEY = "address_book_index_extras";
    public  static String INDEX_KEY              = "address_book_index_counts";
    public  static String TITLES_INDEX_KEY       = "address_book_index_titles";
    /**
     * Set in onAttach from the hosting activity, which must implement the interface.
     */
    private OnContactsInteractionListener mListener;
    /**
     * Null until both cursors have arrived, and onItemClick does nothing while it is null. A new
     * adapter replaces it on every completed merge.
     */
    private PreferitiAdapter adapter;
    /**
     * Latest results of loader 2 and loader 3. The merged list is built only while both are
     * non-null.
     */
    private Cursor preferitiCursor;
    Cursor frequentiCursor;
    private MergeCursor        mergedCursor;
    MessageDialogFragment     pendingDialog;   //  Confirmation dialog for clearing the frequent calls

    CustomDialogFragment dialog;

    private View     rootView;
    /**
     * When true, the list uses single choice, so onItemClick can keep the clicked row checked.
     */
    private boolean isTablet;


    public FavoritesContactsFragment() {
        NgnLogger.logDebug(TAG, "FragContattiPreferiti()");
    }

    /**
     * Only drops the references and closes nothing. Clearing before loaders start or restart makes
     * onLoadFinished wait for both fresh results, so it never merges one new cursor with a stale
     * one.
     */
    final void clearCursors() {
        mergedCursor = null;
        preferitiCursor = null;
        frequentiCursor = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loader ids 3 and 2 are the ones used in initContactsList. This step is skipped when getContext()
        // is null.
        if(getContext() != null) {
            getLoaderManager().destroyLoader(3);
            getLoaderManager().destroyLoader(2);
        }
        clearCursors();
    }

    @Override
    public void onResume() {
        super.onResume();
        NgnLogger.logDebug(TAG, "onResume()");
    }

    @Override
    public void onStart(){
        super.onStart();
        // Permissions are requested one at a time: READ_CONTACTS with code 0, then WRITE_CONTACTS
        // with code 1. The list is set up only when both are already granted.
        int isGranted = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (isGranted != PackageManager.PERMISSION_GRANTED) {
            requestPermissions( new String[] {Manifest.permission.READ_CONTACTS}, 0);
        } else {
            isGranted = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS);
            if (isGranted != PackageManager.PERMISSION_GRANTED) {
                requestPermissions( new String[] {Manifest.permission.WRITE_CONTACTS}, 1);
            } else {
                initContactsList();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result (the request was cancelled) does nothing. After code 0 is
        // granted, WRITE_CONTACTS is checked again, so the flow either asks with code 1 or goes
        // straight to initContactsList.
        if ((requestCode == 0 || requestCode == 1) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0 && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions( new String[] {Manifest.permission.WRITE_CONTACTS}, 1);
            } else {
                initContactsList();
            }
        }
    }

    /**
     * Looks through ContactsContract's nested classes for ContactCounts and reads three constants
     * from it. Any field that can't be read falls back to its default literal. If the class is
     * absent, all three keys keep their current values.
     */
    public void loadIndexKeys() {
        for (Class<?> c : ContactsContract.class.getDeclaredClasses())
            if (c.getName().equals("android.provider.ContactsContract$ContactCounts")) {
                try {
                    // Passing c as the instance is harmless here, because reflection ignores the
                    // object argument when reading a static field.
                    EXTRAS_INDEX_LABEL_KEY = String.valueOf(c.getDeclaredField("ADDRESS_BOOK_INDEX_EXTRAS").get(c));
                } catch (Exception e) {
                    EXTRAS_INDEX_LABEL_KEY = "address_book_index_extras";
                }
                try {
                    TITLES_INDEX_KEY = String.valueOf(c.getDeclaredField("EXTRA_ADDRESS_BOOK_INDEX_TITLES").get(c));
                } catch (Exception e) {
                    TITLES_INDEX_KEY = "address_book_index_titles";
                }
                try {
                    INDEX_KEY = String.valueOf(c.getDeclaredField("EXTRA_ADDRESS_BOOK_INDEX_COUNTS").get(c));
                } catch (Exception e) {
                    INDEX_KEY = "address_book_index_counts";
                }
                break;
            }
    }

    public void initContactsList() {

        // Depends on rootView and the list view already existing, so this must run after
        // onCreateView has inflated the layout. It also undoes any earlier hideContactsContainer.
        rootView.findViewById(R.id.container_contacts).setVisibility(View.VISIBLE);

        loadIndexKeys();

        getListView().setOnItemClickListener(this);
        if (isTablet) getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        try {
            clearCursors();
            //  Loader 2 reads the starred contacts, loader 3 the frequent calls
            getLoaderManager().initLoader(2, null, this);
            getLoaderManager().initLoader(3, null, this);
        } catch (Exception ex) {
            NgnLogger.logError(TAG, "Exception: " + ex.toString());
        }

        try {
            if (AppUtils.isSdkAtLeast21()) getListView().setNestedScrollingEnabled(true);
        } catch (Exception ex) {
            NgnLogger.logError(TAG, "Exception: " + ex.toString());
        }
    }

    /**
     * Does nothing before onCreateView has set rootView.
     */
    public void hideContactsContainer() {
        if(rootView != null)
            rootView.findViewById(R.id.container_contacts).setVisibility(View.GONE);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog held in pendingDialog is handled. Presses in any other dialog that uses
        // this fragment as its listener are ignored and do not dismiss it.
        if (pendingDialog != null && dialog.equals(pendingDialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                {
                    // A null selection deletes every row behind DatabaseProvider.CONTENT_URI,
                    // which is the table that loader 3 reads. Both loaders then restart so the
                    // list is rebuilt with a fresh favourites count.
                    getActivity().getContentResolver().delete(DatabaseProvider.CONTENT_URI, null, null);
                    clearCursors();
                    if(getContext() != null) {
                        getLoaderManager().restartLoader(2, null, this);
                        getLoaderManager().restartLoader(3, null, this);
                    }
                    dialog.dismiss();
                }
            } else if ((which == DialogInterface.BUTTON_NEGATIVE))   {
                dialog.dismiss();
            }
        }
    }

    /**
     * Column order is relied on: index 1 is read as the phone number in onItemClick and bindView,
     * and index 2 as the frequency. Having three columns instead of four is how bindView tells
     * these rows apart from favourites.
     */
    public interface FrequentCallsQuery {
        Uri uri = DatabaseProvider.CONTENT_URI;
        @SuppressLint("InlinedApi")
        String[] projection = {
                "_id",
                "phone",
                "freq",
        };
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader( int i, Bundle bundle ) {
        //  A CursorLoader is an easy to use abstraction over the ContentProvider.

        if ( i == 2 ) {
            // Keeps only starred contacts that have a non-empty display name and at least one
            // phone number.
            String selection = ContactsContract.Contacts.DISPLAY_NAME + "<>'' AND " +
                               ContactsContract.Contacts.STARRED      + "=1 AND " +
                               ContactsContract.Contacts.HAS_PHONE_NUMBER  + "=1";

            // The user's contacts sort preference chooses between the alternative and primary sort
            // keys.
            String sortOrder = AppPreferences.ContactsSortOrder.getContactsSortOrder()
                               ? ContactsContract.Contacts.SORT_KEY_ALTERNATIVE
                               : ContactsContract.Contacts.SORT_KEY_PRIMARY;

            return new androidx.loader.content.CursorLoader( getActivity(), ContactsFavouriteQuery.uri,
                                       ContactsFavouriteQuery.projection, selection, null, sortOrder );

        } else if ( i == 3 ) {
            // Highest freq comes first, and a newer datetime breaks ties. The LIMIT carried in the
            // ordering caps the list at 12 entries.
            String sortOrder = "freq DESC, datetime DESC LIMIT 12";
            return new androidx.loader.content.CursorLoader(   getActivity(), FrequentCallsQuery.uri,
                                     FrequentCallsQuery.projection, null, null, sortOrder);

        } else {
            NgnLogger.logError(TAG, "onCreateLoader - incorrect ID provided (" + i + ")");
            // Any id other than 2 or 3 is logged, and no loader is created.
            return null;
        }
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        if ( adapter != null ) {
            Cursor c = adapter.getCursor();

            int type   = adapter.getItemViewType( position );
            // Example with 3 favourites: position 2 has offset 1 and maps to merged row 1.
            // Position 5 has offset 2 and maps to merged row 3, the first frequent row. Headers
            // (type 0) and the footer (type 3) trigger no action.
            int offset = adapter.getSectionFor( position );

            // Favourite rows notify the listener. Frequent rows pass their phone column to
            // AppUtils.checkServiceAndCall, which dials them. Headers and the footer do nothing here.
            if ( type == 1 ) notifyContactSelected( c, position - offset );
            else if ( type == 2 )
                if ( c.moveToPosition( position - offset ) ) AppUtils.checkServiceAndCall( c.getString( 1 ) , (androidx.appcompat.app.AppCompatActivity) getActivity() );

            // On tablets the clicked position stays highlighted, including headers, because this
            // check runs for every type.
            if ( isTablet ) getListView().setItemChecked( position, true );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceStates ) {
        super.onCreate( savedInstanceStates );
        setHasOptionsMenu( true );

        isTablet = getResources().getBoolean( R.bool.istablet );
    }

    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );
        try {
            // The hosting activity must implement OnContactsInteractionListener. Otherwise
            // attaching fails with a ClassCastException that names the activity.
            mListener = (OnContactsInteractionListener) activity;
        } catch ( ClassCastException e ) {
            throw new ClassCastException( activity.toString() + " must implement OnContactsInteractionListener" );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        NgnLogger.logDebug(TAG, "onCreateView()");
        // Without a container no view is created and rootView stays null.
        if (container == null) return null;
        rootView = inflater.inflate( R.layout.frag_contatti_preferiti, container, false );

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        // Clearing the shared menu removes items the activity or other fragments already added
        // while this fragment contributes to it.
        menu.clear();
        super.onCreateOptionsMenu( menu, inflater );
    }

    /**
     * Index 0 (_ID) and index 1 (LOOKUP_KEY) feed notifyContactSelected. Index 2 (the name) and
     * index 3 (the thumbnail URI) feed bindView. The fourth column is what marks a row as a
     * favourite.
     */
    public interface ContactsFavouriteQuery {

        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        @SuppressLint("InlinedApi")
        String[] projection =
        {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
        };

    }


    @Override
    public void onLoadFinished( androidx.loader.content.Loader < Cursor > cursorLoader, Cursor data ) {
        if ( cursorLoader.getId() == 2 || cursorLoader.getId() == 3 ) {
            //  The list is rebuilt once both the favourites and the frequent calls
            //  have been delivered, merging them into a single cursor.

            if ( cursorLoader.getId() == 2 ) preferitiCursor = data;
            else frequentiCursor = data;

            if ( preferitiCursor != null && frequentiCursor != null ) {
                mergedCursor = new MergeCursor( new Cursor[] { preferitiCursor, frequentiCursor } );
                // The favourites count tells the adapter where the second header goes.
                adapter = new PreferitiAdapter(getActivity(), mergedCursor, preferitiCursor.getCount() );
                setListAdapter( adapter );
                adapter.swapCursor( mergedCursor );

                // With rows present, the list and R.id.empty are shown and the background image is
                // hidden. With no rows, the list and R.id.empty are hidden and the image is shown.
                if ( mergedCursor.getCount() > 0 ) {
                    rootView.findViewById(android.R.id.list).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_bg_preferiti).setVisibility(View.GONE);
                }else{
                    rootView.findViewById(android.R.id.list).setVisibility(View.GONE);
                    rootView.findViewById(R.id.empty).setVisibility(View.GONE);
                    rootView.findViewById(R.id.iv_bg_preferiti).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onLoaderReset( androidx.loader.content.Loader< Cursor > cursorLoader ) {
        if ( cursorLoader.getId() == 2 || cursorLoader.getId() == 3 ) {
            //  Release the adapter's hold on the cursor; the adapter itself is kept.

            if ( adapter != null ) adapter.swapCursor( null );
        }
    }

    public interface OnContactsInteractionListener {
        void onContactSelected( long id, String lookupKey, String favourite );
    }

    private void notifyContactSelected( Cursor c, int position ) {
        // position is a merged-cursor row. "1" is always sent as the favourite flag.
        if ( c.moveToPosition(position) ) {
            // Notifies the parent activity that a contact has been selected.
            mListener.onContactSelected( c.getLong( 0 ), c.getString( 1 ), "1" );
        }
    }

    /**
     * Adds two headers and a footer around the merged cursor. Example with 3 favourites and 2
     * frequent rows: position 0 is a header, 1 to 3 are favourites, 4 is a header, 5 and 6 are
     * frequent rows, and 7 is the footer, for a getCount of 8. boundaries maps each section to the
     * position of its header.
     */
    class PreferitiAdapter extends CursorAdapter {
        final FavoritesContactsFragment fragment = FavoritesContactsFragment.this;

        private Map    boundaries;
        private Map    typeMap;
        private LayoutInflater inflater;

        private Cursor currentCursor;

        public PreferitiAdapter( Context context, Cursor c, int count ) {
            super( context, c, 0 );

            inflater = LayoutInflater.from( context );
            boundaries = new TreeMap();
            typeMap = new HashMap();

            boundaries.put( 0, 0 );
            boundaries.put( 1, count + 1 );  // Current count of the Preferiti cursor one ahead.

            typeMap.put( 0, 0 );
            typeMap.put( 1, 1 );
        }

        /**
         * Returns how many header rows come before a position, which is subtracted to get the
         * merged-cursor row: 1 before the second header and 2 after it. The second header itself
         * gives 0. With 3 favourites, position 3 gives 1, position 4 gives 0, and position 6 gives
         * 2.
         */
        public int getSectionFor( int position ) {
            return ( position >= (int) boundaries.get( 1 ) ) ? ( ( position > (int) boundaries.get( 1 ) ) ? 2 : 0 ) : 1 ;

        }

        public void bindView( View view, Context c, Cursor data ) {
            ViewHolder   holder = (ViewHolder) view.getTag();

            // Favourite rows have four columns and frequent rows have three, so the column count
            // chooses the branch.
            if ( data.getColumnCount() > 3 ) {
                String img = data.getString( 3 ), name = data.getString( 2 );

                holder.nameView.setText( name );
                loadAvatar( holder.avatarView, img );

                holder.numberView   .setVisibility( View.GONE );
                holder.frequencyView.setVisibility( View.GONE );
            } else {
                String orig_number = data.getString( 1 );
                String freq        = data.getString( 2 );
                // Stored numbers may contain %23, the percent-encoded form of '#', which is turned
                // back into '#'. The contact lookup uses this number with separators kept. Only
                // the displayed num has separators and any hidden-call code removed.
                String number = orig_number.replaceAll( "%23", "#" );
                String dst    = PhoneNumberUtils.stripSeparators( number );
                String num    = dst;
                if(PhoneNumbers.isHiddenCall(num)){
                    num = PhoneNumbers.stripHiddenCallCode(num);
                }
                Uri uri = Uri.withAppendedPath( ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode( number ) );

                // One contacts query runs on each bind of a frequent row. Its cursor is closed in
                // both branches below.
                currentCursor = getActivity().getContentResolver().query( uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI }, null, null, null );
                holder.numberView   .setVisibility( View.VISIBLE );
                holder.numberView   .setText( num );
                holder.frequencyView.setVisibility( View.VISIBLE );
                holder.frequencyView.setText( "(" + freq + ")" );

                if ( currentCursor != null && currentCursor.getCount() > 0 ) {
                    currentCursor.moveToFirst();
                    String name = currentCursor.getString( currentCursor.getColumnIndex( ContactsContract.PhoneLookup.DISPLAY_NAME ) );
                    String img = currentCursor.getString( currentCursor.getColumnIndex( ContactsContract.PhoneLookup.PHOTO_URI ) );

                    holder.nameView.setText( name );
                    loadAvatar( holder.avatarView, img );
                    currentCursor.close();
                } else {
                    if ( currentCursor != null ) currentCursor.close();
                    // Numbers not found in the contacts show the resolved SIP user as the name and
                    // the non_in_rubrica text in place of the number.
                    holder.nameView.setText( PhoneNumbers.resolveSipUser( num ) );
                    holder.numberView.setText( org.fenvavia.ngn.a_2.d().getString(R.string.non_in_rubrica) );
                }
            }
        }

        @Override
        public int getCount() {
            // A null or closed cursor gives 0 rows. An empty cursor gives 2, the two headers.
            // Otherwise the count is the rows plus two headers and a footer, so 5 rows give 8.
            if ( getCursor() == null || getCursor().isClosed() ) return 0;
            else if ( getCursor().getCount() == 0 ) return 2;
            else return ( super.getCount() == 0 ) ? 0 : super.getCount() + 3;
        }

        @Override
        public int getItemViewType( int position ) {
            // The header checks come first. With an empty cursor, positions 0 and 1 both equal a
            // boundary, so both are headers and no footer is reported.
            if ( position == (int) boundaries.get( 0 ) || position == (int) boundaries.get( 1 ) ) return 0;
            else if ( position > (int) boundaries.get( 0 ) && position < (int) boundaries.get( 1 ) ) return 1;
            else if ( position == getCount() - 1 ) return 3;
            else return 2;
        }

        @Override
        public View getView( int position, View view, ViewGroup parent ) {
            // Only headers and the footer are built here. Cursor rows go through
            // CursorAdapter.getView, which uses newView and bindView, after removing the one or
            // two headers before them.
            int type = getItemViewType( position );

            if ( type == 0 ) {   // Section header
                if ( view == null ) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    view = inflater.inflate( R.layout.frag_contacts_list_header, parent, false );
                }

                // Position 0 is the favourites header and has no button. The other header gets the
                // frequent title and the remove button, whose listener receives this adapter.
                if ( position == 0 ) {
                    ((TextView) view.findViewById( R.id.tab_frag_contacts_list_header_title)).
                            setText( getResources().getString( R.string.preferiti ) );
                    view.findViewById( R.id.btn_remove_freq ).setVisibility( View.GONE );
                } else {
                    ( (TextView) view.findViewById( R.id.tab_frag_contacts_list_header_title ) ).
                            setText( getResources().getString( R.string.frequenti ) );
                    ImageView btn = (ImageView) view.findViewById( R.id.btn_remove_freq );
                    btn.setVisibility( View.VISIBLE );
                    btn.setOnClickListener(new RemoveRecentsClickListener(this));

                }

                return view;
            } else if ( type == 2 ) return super.getView( position - 2, view, parent );
            else if( type == 1 ) return super.getView( position - 1, view, parent );
            else {
                // The footer is a new blank white LinearLayout on each call, ignoring the recycled
                // view. Its height comes from contact_item_footer_height.
                LinearLayout layout = new LinearLayout( getActivity() );
                layout.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension( R.dimen.contact_item_footer_height) ) );
                layout.setBackgroundColor( getResources().getColor( android.R.color.white ) );

                return layout;
            }
        }

        @Override
        public boolean isEnabled( int position ) {
            // Headers can't be clicked. The footer stays enabled but onItemClick does nothing for
            // it. Because areAllItemsEnabled returns false, ListView asks this method for each
            // position.
            return ( getItemViewType( position ) == 0 ) ? false : true ;

        }

        @Override
        public View newView( Context context, Cursor cursor, ViewGroup parent ) {
            // The ViewHolder is stored as the view's tag so bindView can reach the four views
            // without looking them up again.
            View view = inflater.inflate( R.layout.frag_contacts_item, parent, false );
            ViewHolder holder = new ViewHolder();

            holder.nameView         = (TextView) view.findViewById( R.id.contacts_name );
            holder.frequencyView    = (TextView) view.findViewById( R.id.contacts_freq );
            holder.avatarView       = (ImageView) view.findViewById( R.id.contacts_avatar );
            holder.numberView       = (TextView) view.findViewById( R.id.contacts_number );

            view.setTag( holder );

            return view;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        private class ViewHolder {
            TextView  numberView;
            TextView  frequencyView;
            ImageView avatarView;
            TextView  nameView;
        }

        @Override
        public int getViewTypeCount() {
            // The four types are header, favourite, frequent, and footer, matching
            // getItemViewType's 0 to 3, so recycled views only come back for rows of the same
            // type.
            return 4;
        }

    }

    /**
     * Decodes the image at the given content URI into the image view. An empty URI, or a stream
     * that can't be opened, shows the default profile icon. If decoding yields null, the view is
     * left with no bitmap.
     */
    private void loadAvatar( ImageView iv, String img ) {
        if ( !TextUtils.isEmpty( img ) ) {
            try {
                InputStream inputStream = getActivity()
                                                .getContentResolver()
                                                .openInputStream(
                                                                    Uri.parse
                                                                            (   img
                                                                            )
                                                            );
                Bitmap bm = BitmapFactory.decodeStream( inputStream );
                if ( inputStream != null ) {
                    try { inputStream.close(); } catch ( java.io.IOException ignored ) { }
                }
                iv.setImageBitmap( bm );

            } catch ( FileNotFoundException e ) {
                iv.setImageDrawable( getActivity().getResources().getDrawable( R.drawable.icona_user_profilo ) );
            }
        } else {
            iv.setImageDrawable( getActivity().getResources().getDrawable( R.drawable.icona_user_profilo ) );
        }
    }
}
