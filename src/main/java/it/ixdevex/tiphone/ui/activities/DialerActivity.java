/*
 * Runs a phone keypad screen with a contact list beneath it. The digit, star, sharp, call and
 * delete buttons share one KeypadTouchListener, and the typed number lives in an EditText kept
 * from showing the soft keyboard. The list is fed by loader id 1, whose CursorLoader returns
 * contacts that have a phone number and a non-empty name, filtered by filterText when that is set.
 * Each finished load builds a new TuttiAdapter, which surrounds the contact rows with a header and
 * two footers and highlights filter matches. The list's bottom padding follows the dialer card's
 * height, and addContact and createContact pass the number to the system contacts app.
 */
package it.ixdevex.tiphone.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.ViewTouchHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class DialerActivity extends BaseActivity2
        implements LoaderManager.LoaderCallbacks<Cursor> {

    static final String LOG_TAG = DialerActivity.class.getCanonicalName();
    
    /**
     * Query parameter name appended to contactsUri and filterUri, the URIs onCreateLoader picks
     * below API 21; the indexed URIs use the platform's EXTRA_ADDRESS_BOOK_INDEX instead.
     */
    public static String ADDRESS_BOOK_INDEX_EXTRAS_KEY = "address_book_index_extras";

    /**
     * Interface fields are implicitly static and final and are computed once, when ContactsQuery
     * is first used. The sort-key column in both projections therefore follows the
     * ContactsSortOrder preference as it was at that moment.
     */
    public interface ContactsQuery {
        Uri indexedContactsUri = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendQueryParameter(
            Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true").build();
        Uri indexedFilterUri = ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon().appendQueryParameter(
            Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true").build();
        Uri contactsUri = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendQueryParameter(
            ADDRESS_BOOK_INDEX_EXTRAS_KEY, "true").build();
        Uri filterUri = ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon().appendQueryParameter(
            ADDRESS_BOOK_INDEX_EXTRAS_KEY, "true").build();
        /**
         * Column order is relied on by bindView: index 2 is the primary name, 3 the alternative
         * name and 4 the thumbnail URI.
         */
        @SuppressLint("InlinedApi")
        String[] projection = {
            Contacts._ID,
            Contacts.LOOKUP_KEY,
            Contacts.DISPLAY_NAME_PRIMARY,
            Contacts.DISPLAY_NAME_ALTERNATIVE,
            Contacts.PHOTO_THUMBNAIL_URI,
            Contacts.STARRED,
            Contacts.HAS_PHONE_NUMBER,
            AppPreferences.ContactsSortOrder.getContactsSortOrder() ? ContactsContract.Contacts.SORT_KEY_ALTERNATIVE: ContactsContract.Contacts.SORT_KEY_PRIMARY
        };
        /**
         * Same columns plus a ninth at index 8, the search snippet on API 21 and above. bindView
         * reads it only when the cursor has more than 8 columns.
         */
        String[] snippetProjection = {
            Contacts._ID,
            Contacts.LOOKUP_KEY,
            Contacts.DISPLAY_NAME_PRIMARY,
            Contacts.DISPLAY_NAME_ALTERNATIVE,
            Contacts.PHOTO_THUMBNAIL_URI,
            Contacts.STARRED,
            Contacts.HAS_PHONE_NUMBER,
            AppPreferences.ContactsSortOrder.getContactsSortOrder() ? ContactsContract.Contacts.SORT_KEY_ALTERNATIVE: ContactsContract.Contacts.SORT_KEY_PRIMARY,
            AppUtils.isSdkAtLeast21() ? ContactsContract.SearchSnippets.SNIPPET : ""
        };
    }

    /**
     *  Check the system setting to see if the dial pad tones should be played.
     *
     * @return True for enable DTMF tones.
     */
    final boolean isDtmfToneEnabled() {
        // A missing setting falls back to 1, so tones count as enabled unless the system value is
        // 0.
        return Settings.System.getInt(getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) != 0;
    }

    /**
     * Opens the system insert-or-edit flow for the contact item type, with the typed number
     * prefilled as the phone.
     */
    public void addContact(View v) {

        Intent intentAddContact = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intentAddContact.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intentAddContact.putExtra(ContactsContract.Intents.Insert.PHONE, String.valueOf(numberField.getText().toString()));

        startActivity(intentAddContact);
    }

    /**
     * Opens a blank raw-contact form with the number prefilled; the extra asks the contacts editor
     * to close once saving completes.
     */
    public void createContact(View v) {

        Intent intentNewContactLocal = new Intent(Intent.ACTION_INSERT);
        intentNewContactLocal.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intentNewContactLocal.putExtra(ContactsContract.Intents.Insert.PHONE, String.valueOf(numberField.getText().toString()));
        intentNewContactLocal.putExtra("finishActivityOnSaveCompleted", true);

        // When no app handles ACTION_INSERT, a short toast is shown instead of letting the
        // exception escape.
        try {
            startActivity(intentNewContactLocal);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(DialerActivity.this,
                    "Nessuna applicazione disponibile per completare l'operazione",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialer);

        // The activity is locked to one orientation chosen by the ScreenLandscape preference, so
        // the keypad does not rotate.
        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Plays on the DTMF stream at volume 50 of 100. The generator is stopped in onPause and
        // released in onDestroy.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 50);

        numberField = (EditText) findViewById(R.id.et_number);

        callButton = (FloatingActionButton) findViewById(R.id.fab_call);

        dialerButton = (FloatingActionButton) findViewById(R.id.fab_dialer);

        // Each keypad view is bound with a code for the shared touchListener: 0 to 9 for digits,
        // 10 star and 11 sharp. The call and delete views use 13 and 15 through bindActivityView.
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_0, 0, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_1, 1, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_2, 2, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_3, 3, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_4, 4, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_5, 5, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_6, 6, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_7, 7, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_8, 8, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_9, 9, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_star, 10, touchListener);
        ViewTouchHelper.bindActivityViewById(this, R.id.screen_tab_dialer_button_sharp, 11, touchListener);
        ViewTouchHelper.bindActivityView(this, R.id.fab_call, 13, touchListener);
        ViewTouchHelper.bindActivityView(this, R.id.screen_tab_dialer_button_del, 15, touchListener);

        dialerCard = (CardView) findViewById(R.id.cv_dialer);
        contactsList = (ListView) findViewById(R.id.list_dialer);

        // Largest height of the dialer card seen so far, used as bottom padding of the list
        final int[] dialerSize = new int[]{0};

        // Global layout fires on every layout pass. The height check makes the stored size and the
        // padding only grow, so a later, shorter card never reduces the list's bottom padding.
        ViewTreeObserver vto = dialerCard.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (dialerSize[0] < dialerCard.getHeight()) {
                    dialerSize[0] = dialerCard.getHeight();
                    contactsList.setPadding(0, 0, 0, dialerCard.getHeight());
                }
            }
        });

        // Tapping the dialer button puts back the largest recorded card height as padding, undoing
        // the reset done on scroll.
        dialerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactsList.setPadding(0, 0, 0, dialerSize[0]);
            }
        });

        contactsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first row scrolls out of view, the padding is removed. Checking
                // getPaddingBottom avoids calling setPadding on every scroll callback.
                if (firstVisibleItem > 0 && contactsList.getPaddingBottom() != 0) {
                    contactsList.setPadding(0, 0, 0, 0);
                }
            }
        });


        // Disable EditText keyboard
        numberField.setInputType(InputType.TYPE_NULL);
        /*
         * Keep the field selectable without showing the virtual keyboard
         */ 
        numberField.setTextIsSelectable(true);
        // The field takes focus only from touch, with no visible cursor. Together with TYPE_NULL,
        // this shows a selectable number without opening the keyboard.
        numberField.setFocusable(false);
        numberField.setFocusableInTouchMode(true);
        numberField.setCursorVisible(false);
        numberField.setClickable(true);
        numberField.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Below API 11, TYPE_NULL is set only around the native touch handling and the old
                // type is restored. From API 11 the keyboard is hidden explicitly and the touch
                // becomes a click. Both branches consume the event.
                if (!AppUtils.isSdkAtLeast11()) {
                    final int inType = numberField.getInputType(); // backup the input type
                    numberField.setInputType(InputType.TYPE_NULL); // disable soft input
                    numberField.onTouchEvent(event); // call native handler
                    numberField.setInputType(inType); // restore input type
                    return true; 							  		 // consume touch even
                } else {
                    numberField.setInputType(InputType.TYPE_NULL);
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(numberField.getWindowToken(), 0);
                    numberField.performClick();
                    return true;
                }

            }

        });

        // Consuming the long click keeps the field's default long-press handling from running.
        numberField.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });

        // set the listener for the number field so we can capture when it changes.
        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The delete button fades in when there is any text and out when the field is
                // empty. deleteButton is assigned near the end of onCreate, so no text change may
                // happen before then.
                int inputLength = numberField.getText().length();

                if (inputLength > 0) {
                    AppUtils.showViewsWithFadeInAnimation(deleteButton);
                } else {
                    AppUtils.hideViewsWithFadeOutAnimation(deleteButton);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Same view as deleteButton, looked up here to attach the clear-all long press.
        ImageView backspaceButton = (ImageView) findViewById(R.id.screen_tab_dialer_button_del);
        
        backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // A long press clears the whole number. On an empty field it does nothing, but the
                // press is still consumed.
                if (!TextUtils.isEmpty(numberField.getText())) {

                    numberField.getText().clear();

                }

                return true;
            }
        });

        /**
         * Long press on zero button change it to plus
         */
        View buttonZero = findViewById(R.id.screen_tab_dialer_button_0);

        buttonZero.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // With text present, the last character becomes '+': "390" with the caret at the
                // end becomes "39+". An empty field is set to "+".
                if (!TextUtils.isEmpty(numberField.getText())) {

                    insertAtCaretReplacingLast("+");

                    return true;
                } else {

                    numberField.setText("+");

                }

                return true;
            }
        });

        deleteButton = (ImageButton) findViewById(R.id.screen_tab_dialer_button_del);

        // Starts with the caret after any existing text, so keypad input is added at the end.
        moveCursorToEnd();
    }

    /**
     * MAKE sure our cursor is always at the very end of our dialed number.
     */
    public void moveCursorToEnd() {
        // Setting the selection to the length places the caret after the last character; an empty
        // field gives position 0.
        numberField.setSelection(numberField.getText().length());
    }

    /**
     * Drops the final character, inserts the string at caret minus one, then restores the caret to
     * its old position. A non-empty field needs the caret at 1 or more, because inserting at -1
     * throws. Example: "12" with the caret at 2 becomes "1", then "1+", with the caret at 2.
     */
    void insertAtCaretReplacingLast(String character) {
        int start = numberField.getSelectionStart();
        String newDestination = numberField.getText().toString();
        if (newDestination.length() > 0) {
            // stringBuffer is more efficient than string concatenation
            StringBuffer bufferedString = new StringBuffer(newDestination.substring(0, newDestination.length() - 1));
            // insert the character into the stringBuffer
            bufferedString.insert(start - 1, character);
            numberField.setText(bufferedString.toString());
            numberField.setSelection(start);
        }
    }

    /**
     * Inserts at the caret and moves the caret one place on, which fits a single-character string.
     * Example: "12" with the caret at 1 and "5" gives "152" with the caret at 2.
     */
    void insertAtCaret(String character) {
        int start = numberField.getSelectionStart();
        // stringBuffer is more efficient than string concatenation
        StringBuffer bufferedString = new StringBuffer(numberField.getText().toString());
        // insert the character into the stringBuffer
        bufferedString.insert(start, character);
        numberField.setText(bufferedString.toString());
        numberField.setSelection(start + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy, so the generator must not be used once this runs.
        toneGenerator.release();
        // When a_2.h() is at least Build.VERSION_CODES.M and WRITE_CONTACTS is not granted, the
        // method returns here and loader 1 is not destroyed.
        if(org.fenvavia.ngn.a_2.h() >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(org.fenvavia.ngn.a_2.d(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) return;
        getSupportLoaderManager().destroyLoader(1);
    }

    @Override
    public void onPause() {
        // Stops any tone still sounding; this is skipped when the system DTMF setting is off.
        if (isDtmfToneEnabled()) {
            toneGenerator.stopTone();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the screen on every resume, passing the number of accounts as a string.
        OmnitureTracker.track("TdC:Chiama", "Chiama", String.valueOf(AccountManager2.getInstance().getAccounts().size()));

        Metrics.sendUserInfoTrap("chiama", LOG_TAG);

    }

    /**
     * Field initializers run during construction, before onCreate, so this listener already exists
     * when onCreate binds the keypad.
     */
    private final View.OnTouchListener touchListener = new KeypadTouchListener(this);
    /**
     * Obtained once when the activity is constructed and kept for its lifetime.
     */
    final org.fenvavia.ngn.c.SipService session = TiEngine.getInstance().i();
    EditText numberField;
    private FloatingActionButton callButton, dialerButton;
    private ImageButton deleteButton;
    ToneGenerator toneGenerator;
    CardView dialerCard;
    ListView contactsList;
    /**
     * Replaced by a new instance on each finished load; null until the first load.
     */
    TuttiAdapter adapter;
    /**
     * The current search text. Null and empty both mean no filter, since onCreateLoader and
     * bindView test it with TextUtils.isEmpty.
     */
    String filterText;

    /**
     * List positions are offset from the cursor. With rows present, position 0 is a header and the
     * last two positions are footers, so list position p shows cursor row p - 1.
     */
    class TuttiAdapter extends CursorAdapter {

        /**
         * A single span instance, created once and applied by highlightMatch.
         */
        private TextAppearanceSpan highlightSpan;

        private LayoutInflater inflater;

        private class ViewHolder {
            TextView nameView;
            TextView matchView;
            ImageView avatarView;
        }

        public TuttiAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
            inflater = LayoutInflater.from(context);
            highlightSpan = new TextAppearanceSpan(DialerActivity.this, R.style.searchTextHiglight);
        }

        /**
         * Returns only the first line of content that contains the pattern, with the match
         * highlighted. If no line matches, it returns the whole content unstyled. Example:
         * "home\nred rose" with "ros" gives "red rose" highlighted from 4 to 7.
         */
        private SpannableString highlightMatch(String content, String pattern) {

            // Splits on both \n and \r\n line endings.
            String contentLines[] = content.split("\\r?\\n");

            for (String line : contentLines) {
                int pos = indexOfMatch(line, pattern);

                if (pos >= 0) {
                    SpannableString result = new SpannableString(line);
                    result.setSpan(highlightSpan, pos, pos + pattern.length(), 0);
                    return result;
                }
            }

            return new SpannableString(content);
        }

        /**
         * Case-insensitive position of pattern in content, using the default locale. An empty or
         * null pattern gives -1, so it counts as no match.
         */
        private int indexOfMatch(String content, String pattern) {

            if (!TextUtils.isEmpty(pattern)) {
                return content.toLowerCase(Locale.getDefault()).indexOf(pattern.toLowerCase(Locale.getDefault()));
            } else {
                return -1;
            }
        }

        /**
         * Fills a contact row. It picks the alternative or primary display name by the sort
         * preference and highlights the filter in the name when found. Otherwise it may show a
         * highlighted search snippet. Then it loads the thumbnail.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();

            String photo = cursor.getString(4);

            String name;

            if (AppPreferences.ContactsSortOrder.getContactsSortOrder()) {
                name = cursor.getString(3);
            } else {
                name = cursor.getString(2);
            }

            // An empty filter also lands here, because indexOfMatch returns -1 for it.
            if (indexOfMatch(name, filterText) == -1) {

                // name does not match search filter

                holder.nameView.setText(name);

                if (TextUtils.isEmpty(filterText)) {

                    // hide the match view when there is no search filter set

                    holder.matchView.setVisibility(View.GONE);
                } else if (AppUtils.isSdkAtLeast21()) {

                    // search on indexed snippet field

                    if (cursor.getColumnCount() > 8) {
                        // Index 8 exists only with snippetProjection; the column-count check skips
                        // it for cursors built with the plain projection.
                        String match = cursor.getString(8);

                        if (!TextUtils.isEmpty(match)) {

                            holder.matchView.setText(highlightMatch(match, filterText));
                            holder.matchView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {

                // name does match search filter, so highlight

                holder.nameView.setText(highlightMatch(name, filterText));

                // The name already shows the match, so the snippet line is hidden.
                holder.matchView.setVisibility(View.GONE);
            }

            loadContactPhoto(holder.avatarView, photo);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false tells the list that some positions are disabled, so it asks
            // isEnabled for each one.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only the header, type 1, is disabled; contact rows and both footers stay clickable.
            return !(getItemViewType(position) == 1);
        }

        @Override
        public int getCount() {
            // An absent, closed or empty cursor still yields the two footers. Otherwise the count
            // is the header, the rows and two footers: 5 contacts give 3 + 5 = 8.
            return (getCursor() == null || getCursor().isClosed() || getCursor().getCount() == 0) ? 2 : 3 + getCursor().getCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Footers are tested first, so they win over the header test. With 5 contacts, 0 is
            // the header, 1 to 5 are rows, 6 is type 2 and 7 is type 3. With no rows, 0 and 1 are
            // the two footers.
            if (position == getCount() - 2) {
                return 2;
            } else if (position == getCount() - 1) {
                return 3;
            } else if (getCursor() != null && getCursor().getCount() > 0 && position == 0) {
                return 1;
            } else return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the four types, 0 to 3, returned above.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Header and footers are inflated fresh on each call, and convertView is ignored for
            // them.
            int type = getItemViewType(position);
            if (type == 2) {
                convertView = getLayoutInflater().inflate(R.layout.footer_crea_contatto, parent, false);
            } else if (type == 3) {
                convertView = getLayoutInflater().inflate(R.layout.footer_aggiungi_contatto, parent, false);
            } else if (type == 1) {
                convertView = getLayoutInflater().inflate(R.layout.header_tutti_contatti, parent, false);
            } else if (type == 0) {
                // position - 1 removes the header offset, so list position 1 binds cursor row 0.
                return super.getView(position - 1, convertView, parent);
            }

            return convertView;
        }

        /**
         * Creates a row and caches its child views in a ViewHolder tag, which bindView reads back.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View view = inflater.inflate(R.layout.dialer_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.contacts_name);
            holder.matchView = (TextView) view.findViewById(R.id.contacts_search_match);
            holder.avatarView = (ImageView) view.findViewById(R.id.contacts_avatar);
            view.setTag(holder);
            return view;
        }

        @Override
        public Cursor swapCursor(Cursor cursor) {
            // Only adds a debug log before the usual cursor swap.
            org.fenvavia.ngn.utils.NgnLogger.logDebug(LOG_TAG, "AlphabetIndexer: set new cursor");
            return super.swapCursor(cursor);
        }
    }

    /**
     * Without a filter, this queries all contacts. With a filter, filterText is appended as a path
     * segment to the filter URI. On API 21 and above it also requests deferred snippets and uses
     * the projection that carries the snippet column.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id is logged and gets null.
        if (id != 1 /*LOADER_ID*/) {
            org.fenvavia.ngn.utils.NgnLogger.logError(LOG_TAG, "onCreateLoader - incorrect ID provided (" + id + ")");
            return null;
        }

        Uri baseUri;
        String[] projection;

        if (TextUtils.isEmpty(filterText)) {
            if (AppUtils.isSdkAtLeast21()) {
                baseUri = ContactsQuery.indexedContactsUri;
            } else {
                baseUri = ContactsQuery.contactsUri;
            }

            projection = ContactsQuery.projection;

        } else {

            Uri.Builder builder;
            if (AppUtils.isSdkAtLeast21()) {
                builder = ContactsQuery.indexedFilterUri.buildUpon();
            } else {
                builder = ContactsQuery.filterUri.buildUpon();
            }

            builder.appendPath(filterText);

            if (AppUtils.isSdkAtLeast21()) {
                builder.appendQueryParameter(ContactsContract.DEFERRED_SNIPPETING, "1");
                projection = ContactsQuery.snippetProjection;
            } else {
                projection = ContactsQuery.projection;
            }

            baseUri = builder.build();
        }

        // Keeps only contacts with a non-empty display name, in a visible group and with a phone
        // number. Sort order follows ContactsSortOrder as read during this call.
        return new CursorLoader(this,
                baseUri,
                projection,
                Contacts.DISPLAY_NAME + "<>'' AND " + Contacts.IN_VISIBLE_GROUP + "=1 AND " + Contacts.HAS_PHONE_NUMBER + "=1",
                null,
                AppPreferences.ContactsSortOrder.getContactsSortOrder() ? ContactsContract.Contacts.SORT_KEY_ALTERNATIVE: ContactsContract.Contacts.SORT_KEY_PRIMARY
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // This swaps the new cursor into the adapter.

        if (loader.getId() == 1 /*LOADER_ID*/) {
            // A null cursor leaves the current adapter and click listener in place.
            if (data != null) {
                // A new adapter is built for every load. The click listener below gets this cursor
                // directly, so both are replaced together.
                adapter = new TuttiAdapter(this, data);
                contactsList.setAdapter(adapter);
                adapter.swapCursor(data);
                contactsList.post(new DialerNotifyRunnable(this));
                contactsList.setOnItemClickListener(new DialerItemClickListener(this, data));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        if (loader.getId() == 1 /*LOADER_ID*/) {
            // Clears the adapter's cursor so it is no longer referenced; getCount then reports
            // only the two footers.
            loader.reset();
            // When the loader is being reset, clear the cursor from the adapter. This allows the
            // cursor resources to be freed.
            if (adapter != null) {
                adapter.swapCursor(null);
            }
        }
    }

    /**
     * Decodes the thumbnail synchronously from its content URI. An empty URI or a missing file
     * shows the default profile icon. The stream is closed in finally, and errors from close are
     * ignored.
     */
    private void loadContactPhoto(ImageView imageView, String imgUri) {
        if (!TextUtils.isEmpty(imgUri)) {
            try {
                InputStream photoStream = getContentResolver().openInputStream(Uri.parse(imgUri));
                try {
                    Bitmap decodedBitmap = BitmapFactory.decodeStream(photoStream);
                    imageView.setImageBitmap(decodedBitmap);
                } finally {
                    if (photoStream != null) {
                        try {
                            photoStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icona_user_profilo));
            }
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.icona_user_profilo));
        }
    }

}
