/*
 * Shows one contact from the Android contacts provider: a collapsing header with name and photo, a
 * company and title line, and a list of the contact's phone numbers grouped by their call-blocking
 * status. loadContact stores the contact id, lookup key and favourite flag, then restarts three
 * cursor loaders whose results onLoadFinished routes by id: 1 for phone numbers, 2 for name and
 * photo, 3 for organization. The same three values are written in onSaveInstanceState and read
 * back in onCreate, so a re-created activity reloads the same contact. The favourite menu item
 * flips the contact's STARRED column through the content resolver and swaps its icon.
 */
package it.ixdevex.tiphone.ui.activities;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.ContactDetailAdapter;
import it.ixdevex.tiphone.data.CallerBlockingEntry;
import it.ixdevex.tiphone.data.PhoneNumberMap;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.views.SwipeActionCallback;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class ContactDetailActivity extends BaseActivity2 implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = ContactDetailActivity.class.getCanonicalName();

    private RecyclerView blacklistView;
    private ContactDetailAdapter adapter;
    ImageView photoIcon;
    private TextView companyView;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Lookup key of the shown contact; it is bound as the selection argument of loaders 1 and 3
     * and used by setStarred to find the contact again.
     */
    String lookupKey;
    FloatingActionButton fabEdit;

    private long contactId;
    /**
     * "1" means starred; any other value, including the "" default from a missing extra, is
     * treated as not starred by both the menu icon and the toggle.
     */
    private String favourite;
    /**
     * Null when no lookup URI could be built; onLoadFinished then ignores every loader result.
     */
    Uri contactUri;
    /**
     * Maps number to display label. It is rebuilt from scratch on each load of the phone numbers.
     */
    private Map<String, String> phoneLabels = new PhoneNumberMap<>();
    /**
     * Rows for the adapter in a fixed order: numbers on no list, a black-list header row,
     * black-listed numbers, a white-list header row, white-listed numbers.
     */
    private ArrayList<CallerBlockingEntry> listItems = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_detail);

        NgnLogger.logDebug(TAG, "OnCreate()");

        // Orientation is locked to the stored preference instead of following the device.
        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Setting the toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because a toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fabEdit = findViewById(R.id.fab_edit);
        fabEdit.setOnClickListener(new ContactEditClickListener(this));

        // Photo
        photoIcon = (ImageView) findViewById(R.id.contact_photo_icon);
        companyView = (TextView) findViewById(R.id.contact_company);

        // Collapsingtoolbar. It contains photoIcon
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        // Loading data
        Bundle bundle = getIntent().getExtras();
        // Saved state takes precedence over the intent extras, so after re-creation the values
        // written in onSaveInstanceState are used; missing keys fall back to 0 and "". loadContact
        // must run after photoIcon and collapsingToolbar are looked up, since it changes both.
        if (savedInstanceState != null) { // Restored after re-creation
            loadContact(savedInstanceState.getLong("EXTRA_CONTACT_ID", 0), savedInstanceState.getString("EXTRA_CONTACT_LOOKUP_KEY", ""), savedInstanceState.getString("EXTRA_CONTACT_IS_FAVOURITE", ""));
        } else { // Standard way
            // With no extras nothing is loaded and contactUri stays null.
            if (bundle != null) {
                loadContact(bundle.getLong("EXTRA_CONTACT_ID", 0), bundle.getString("EXTRA_CONTACT_LOOKUP_KEY", ""), bundle.getString("EXTRA_CONTACT_IS_FAVOURITE", ""));
            }
        }

        // Viste Lista numeri bloccati

        blacklistView = (RecyclerView) findViewById(R.id.rv_blacklist);
        blacklistView.setLayoutManager(new LinearLayoutManager(this));
        // A fresh LinearLayoutManager is vertical by default, so the decoration draws dividers
        // between vertically stacked rows.
        DividerItemDecoration itemizer = new DividerItemDecoration(blacklistView.getContext(), new LinearLayoutManager(this).getOrientation());
        blacklistView.addItemDecoration(itemizer);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home navigates to the parent activity. The favourite item flips favourite between "1"
        // and "0", writes the starred state to the provider and swaps the icon; because any value
        // other than "1" counts as not starred, the first tap on a contact opened with "" stars
        // it.
        switch (item.getItemId()) {
            case android.R.id.home:
                androidx.core.app.NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.action_favourite:
                if ("1".equals(favourite)) {
                    favourite = "0";
                    setStarred(false);
                    item.setIcon(R.drawable.ic_grade_white_outline);
                } else {
                    favourite = "1";
                    setStarred(true);
                    item.setIcon(R.drawable.ic_grade_white);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is rebuilt from scratch and the star icon is chosen from favourite, so it
        // matches the value restored in onCreate.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_contatto_dettagli, menu);
        MenuItem mi = menu.findItem(R.id.action_favourite);
        mi.setIcon(("1".equals(favourite)) ? R.drawable.ic_grade_white : R.drawable.ic_grade_white_outline);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        NgnLogger.logDebug(TAG, "onResume()");

        // Tracking
        OmnitureTracker.track("TdC:Contatti:Dettaglio", "Contatti");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save the contact so it can be restored when the activity is re-created
        savedInstanceState.putLong("EXTRA_CONTACT_ID", contactId);
        savedInstanceState.putString("EXTRA_CONTACT_LOOKUP_KEY", lookupKey);
        savedInstanceState.putString("EXTRA_CONTACT_IS_FAVOURITE", favourite);

    }

    /**
     * Sets the starred state of the current contact.
     */
    private void setStarred(final boolean isFavorite) {
        final ContentValues values = new ContentValues();
        if (isFavorite == true) {
            values.put(ContactsContract.Contacts.STARRED, 1);
        } else {
            values.put(ContactsContract.Contacts.STARRED, 0);
        }
        // lookupContact resolves the lookup URI to the contact's current URI and returns null when
        // the contact cannot be found, in which case no update is made.
        final Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
        final Uri resultUri = ContactsContract.Contacts.lookupContact(getContentResolver(), uri);
        if (resultUri != null) {
            getContentResolver().update(resultUri, values, null, null);
        }
    }

    /**
     * When getLookupUri returns null, the photo is hidden, the title is blanked and no loader is
     * started. Otherwise restartLoader is used so a call for a new contact discards results
     * already held for ids 1 to 3 and queries again with the new lookup key.
     */
    public void loadContact(Long id, String lookup, String isFavourite) {
        contactId = id;
        lookupKey = lookup;
        favourite = isFavourite;
        contactUri = ContactsContract.Contacts.getLookupUri(id, lookup);

        if (contactUri != null) {
            photoIcon.setVisibility(View.VISIBLE);
            getSupportLoaderManager().restartLoader(1, null, this);
            getSupportLoaderManager().restartLoader(2, null, this);
            getSupportLoaderManager().restartLoader(3, null, this);
        } else {
            photoIcon.setVisibility(View.GONE);
            collapsingToolbar.setTitle("");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each id builds its own query: 1 reads Data rows of phone type for the lookup key, with
        // the MIME type written into the selection and only the key bound; 2 reads name, photo URI
        // and starred flag from the contact URI itself; 3 reads Data rows of organization type,
        // binding both key and MIME type.
        if (id == 1) {
            return new CursorLoader(this,
                    Data.CONTENT_URI,
                    ContactNumbersQuery.PROJECTION,
                    Data.LOOKUP_KEY + "=?" + " AND " + Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'",
                    new String[]{lookupKey}, null
            );
        } else if (id == 2) {
            return new CursorLoader(this,
                    contactUri,
                    ContactPhotoNameStarQuery.PROJECTION,
                    null, null, null
            );
        } else if (id == 3) {
            return new CursorLoader(this,
                    Data.CONTENT_URI,
                    ContactOrganizationQuery.PROJECTION,
                    Data.LOOKUP_KEY + " = ?" + " AND " + ContactsContract.Data.MIMETYPE +
                            " = ?", new String[]{lookupKey,
                    CommonDataKinds.Organization.CONTENT_ITEM_TYPE},
                    null);
        }
        // Any other id yields no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results that arrive when no contact URI was built are dropped.
        if (contactUri != null == false) {
            return;
        }
        // Moving data
        Cursor cursor = data;
        switch (loader.getId()) {
            case 1:

                // Extracts telephone numbers into phoneLabels
                collectPhoneNumbers(cursor);
                ArrayList<CallerBlockingEntry> bl = new ArrayList<>();
                ArrayList<CallerBlockingEntry> wl = new ArrayList<>();
                ArrayList<CallerBlockingEntry> el = new ArrayList<>();

                // Each number is sorted by the filter CallersBlockingManager2 returns for it: none
                // goes to el with type NONE, a BlackListFilter to bl together with its category, a
                // WhiteListFilter to wl; a filter of any other class puts the number in no list.
                for (Map.Entry<String, String> entry : phoneLabels.entrySet()) {
                    Filter f = CallersBlockingManager2.getInstance(a_2.d()).getFilter(entry.getKey(), false);
                    if (f == null) {
                        el.add(new CallerBlockingEntry(entry.getKey(), entry.getValue(), CallBlockingManager.ListType.NONE, ""));
                    } else if (f instanceof BlackListFilter) {
                        String category = ((BlackListFilter) f).getCategory();
                        bl.add(new CallerBlockingEntry(entry.getKey(), entry.getValue(), CallBlockingManager.ListType.BLACK_LIST, category));
                    } else if (f instanceof WhiteListFilter) {
                        wl.add(new CallerBlockingEntry(entry.getKey(), entry.getValue(), CallBlockingManager.ListType.WHITE_LIST, ""));
                    }
                }

                // listItems is cleared and refilled in place rather than replaced by a new list.
                listItems.clear();
                listItems.addAll(el);
                // count1 and count2 are the positions of the two header rows. Example: two
                // unlisted, one black-listed and one white-listed number give unlisted rows at 0
                // and 1, count1 = 2 for the black-list header, the black-listed row at 3, count2 =
                // 4 for the white-list header and the white-listed row at 5.
                int count1 = listItems.size();
                // Header rows carry only a list type, with empty number, label and category.
                listItems.add(new CallerBlockingEntry("", "", CallBlockingManager.ListType.BLACK_LIST, ""));
                listItems.addAll(bl);

                int count2 = listItems.size();
                listItems.add(new CallerBlockingEntry("", "", CallBlockingManager.ListType.WHITE_LIST, ""));
                listItems.addAll(wl);

                // The first load creates the adapter, its swipe helper and the scroll listener
                // once; later loads, such as after restartLoader, pass the new data and header
                // positions and call swapAdapter with removal of existing views set to true so
                // rows are bound again.
                if (adapter == null) {
                    adapter = new ContactDetailAdapter(this, listItems, count1, count2);
                    SwipeActionCallback callback = new SwipeActionCallback(adapter);
                    ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                    adapter.setItemTouchHelper(touchHelper);
                    blacklistView.setAdapter(adapter);
                    touchHelper.attachToRecyclerView(blacklistView);

                    // Hides the edit button while scrolling down the list and shows it when
                    // scrolling up.
                    blacklistView.addOnScrollListener(new FabScrollListener(this));
                } else {
                    adapter.updateData(listItems, count1, count2);
                    blacklistView.swapAdapter(adapter, true);
                }

                break;

            case 2:
                // An empty cursor leaves title and photo untouched.
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(ContactPhotoNameStarQuery.NAME);
                    String photoUri = cursor.getString(ContactPhotoNameStarQuery.PHOTO_URI);
                    collapsingToolbar.setTitle(name);

                    if (photoIcon != null) {
                        // Single-element array holding the decoded photo; the same array goes to
                        // ContactPhotoUpdater when decoding yields nothing.
                        final Bitmap[] setPhoto = {null};

                        // The photo stream is opened only when the contact has a photo URI, and
                        // closed once decoded. A NullPointerException is logged and leaves the
                        // bitmap null, which leads to the initials fallback.
                        if (!StringUtils.isEmpty(photoUri)) {
                            try (InputStream photoInputStream = Contacts.openContactPhotoInputStream(getContentResolver(), contactUri, true)) {
                                setPhoto[0] = BitmapFactory.decodeStream(new BufferedInputStream(photoInputStream));
                            } catch (NullPointerException | IOException e) {
                                NgnLogger.logException(TAG, e);
                            }
                        }

                        // A decoded photo fills the view with CENTER_CROP; otherwise the view
                        // switches to CENTER_INSIDE and a ContactPhotoUpdater carrying the name is
                        // posted to run later on the view's message queue.
                        if (setPhoto[0] != null) {
                            photoIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            photoIcon.setImageBitmap(setPhoto[0]);
                        } else {
                            photoIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            photoIcon.post(new ContactPhotoUpdater(this, setPhoto, name));
                        }
                    }
                }
                break;
            case 3:

                if (cursor.moveToFirst()) {
                    // Extracts Company name and title
                    String title = cursor.getString(ContactOrganizationQuery.TITLE);
                    String company = cursor.getString(ContactOrganizationQuery.COMPANY);
                    // Title and company are joined as "title, company" when both are set, else
                    // whichever is set; for example title "Manager" and company "Sales" give
                    // "Manager, Sales". When both are empty, companyView's visibility and text are
                    // left unchanged.
                    StringBuilder result = new StringBuilder();
                    if (!StringUtils.isEmpty(title)) {
                        result.append(title);
                        if (!StringUtils.isEmpty(company)) {
                            result.append(", " + company);
                        }
                    } else if (!StringUtils.isEmpty(company)) {
                        result.append(company);
                    }

                    String companyText = result.toString();
                    if (!companyText.isEmpty()) {
                        companyView.setVisibility(View.VISIBLE);
                        companyView.setText(companyText);
                    }
                }
                break;
        }
    }

    /**
     * Paints the given bitmap in place: fills it with the blue_middle colour, then draws the
     * initials of name in white at 30 density-independent pixels, for example 60 px at density 2.
     */
    void drawInitialsBitmap(Bitmap bitmap, String name) {
        int backgroundColor = ContextCompat.getColor(this, R.color.blue_middle);
        bitmap.eraseColor(backgroundColor);

        float textSize = 30 * getResources().getDisplayMetrics().density;

        String initials = initials(name);

        Canvas canvas = new Canvas(bitmap);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(this, android.R.color.white));
        textPaint.setTextSize((int) textSize);

        Rect bounds = new Rect();
        textPaint.getTextBounds(initials, 0, initials.length(), bounds);
        // The text is centred by its measured bounds: x is half the spare width and the baseline
        // sits at half of height plus text height. Integer division floors both, so a 200 by 200
        // bitmap with 61 by 43 bounds draws at x 69 with baseline 121.
        canvas.drawText(initials, (bitmap.getWidth() - bounds.width()) / 2, (bitmap.getHeight() + bounds.height()) / 2, textPaint);
    }

    /**
     * Returns the upper-cased first character of each space-separated word, skipping words that
     * start with anything but a letter or digit; a null name gives "".
     */
    private String initials(String name) {
        if (name == null) {
            return "";
        }

        // Splitting on a single space yields empty words for repeated or leading spaces; their
        // charAt(0) throws and is caught, so "ab  cd" gives "AC".
        String[] words = name.split(" ");
        StringBuilder initials = new StringBuilder();

        for (String word : words) {
            try {
                if (Character.isLetterOrDigit(word.charAt(0))) {
                    initials.append(Character.toUpperCase(word.charAt(0)));
                }
            } catch (final StringIndexOutOfBoundsException e) {
                // Nothing to do here
            }
        }

        return initials.toString();
    }

    /**
     * Rebuilds phoneLabels from the phone cursor: the first row for a number wins, a non-empty
     * custom LABEL is used as is, otherwise TYPE is mapped to a fixed Italian label or to "".
     */
    private void collectPhoneNumbers(Cursor data) {
        String currentPhoneNumber;
        phoneLabels.clear();

        if (data.moveToFirst()) {
            do {
                if (!phoneLabels.containsKey(data.getString(ContactNumbersQuery.NUMBER))) { // Each number is added only once

                    if (!StringUtils.isEmpty(data.getString(ContactNumbersQuery.PHONE_LABEL))) { // A custom label takes precedence over the type
                        phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), data.getString(ContactNumbersQuery.PHONE_LABEL));

                    } else {
                        currentPhoneNumber = data.getString(ContactNumbersQuery.PHONE_TYPE);
                        if (StringUtils.isEmpty(currentPhoneNumber) || !AppUtils.isNumeric(currentPhoneNumber)) { // Avoids the crash with NumberFormatException
                            currentPhoneNumber = "0";
                        }
                        // A TYPE that is empty or not numeric becomes "0", which equals
                        // TYPE_CUSTOM and so maps to ""; a numeric TYPE matching none of the cases
                        // adds no entry for that number.
                        switch (Integer.parseInt(currentPhoneNumber)) {
                            case CommonDataKinds.Phone.TYPE_ASSISTANT:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_CALLBACK:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_CAR:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "macchina");
                                break;
                            case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_CUSTOM:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_FAX_HOME:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "fax casa");
                                break;
                            case CommonDataKinds.Phone.TYPE_FAX_WORK:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "fax ufficio");
                                break;
                            case CommonDataKinds.Phone.TYPE_HOME:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "casa");
                                break;
                            case CommonDataKinds.Phone.TYPE_ISDN:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_MAIN:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "principale");
                                break;
                            case CommonDataKinds.Phone.TYPE_MMS:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_MOBILE:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "cellulare");
                                break;
                            case CommonDataKinds.Phone.TYPE_OTHER:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "altro");
                                break;
                            case CommonDataKinds.Phone.TYPE_OTHER_FAX:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "fax altro");
                                break;
                            case CommonDataKinds.Phone.TYPE_PAGER:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "cercapersone");
                                break;
                            case CommonDataKinds.Phone.TYPE_RADIO:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_TELEX:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_TTY_TDD:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_WORK:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "ufficio");
                                break;
                            case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                            case CommonDataKinds.Phone.TYPE_WORK_PAGER:
                                phoneLabels.put(data.getString(ContactNumbersQuery.NUMBER), "");
                                break;
                        }
                    }
                }
            } while (data.moveToNext());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Projection for loader 1; the column indexes follow PROJECTION order: _ID 0, NUMBER 1, TYPE
     * 2, LABEL 3.
     */
    public interface ContactNumbersQuery {

        String[] PROJECTION = {
                Phone._ID,
                Phone.NUMBER,
                Phone.TYPE,
                Phone.LABEL
        };

        int PHONE_TYPE = 2;

        int PHONE_LABEL = 3;

        // Cursor indexes always start from zero
        int NUMBER = 1;

    }

    /**
     * Projection for loader 2; the column indexes follow PROJECTION order.
     */
    public interface ContactPhotoNameStarQuery {
        @SuppressLint("InlinedApi")
        String[] PROJECTION = {
                Contacts.DISPLAY_NAME,
                Contacts.PHOTO_URI,
                Contacts.STARRED
        };

        int NAME = 0;

        int PHOTO_URI = 1;

        int STARRED = 2;
    }

    /**
     * Projection for loader 3; Organization.DATA holds the company name, so COMPANY is 0 and TITLE
     * is 1.
     */
    public interface ContactOrganizationQuery {
        @SuppressLint("InlinedApi")
        String[] PROJECTION = {
                CommonDataKinds.Organization.DATA,
                CommonDataKinds.Organization.TITLE
        };

        int COMPANY = 0;
        int TITLE = 1;
    }
}
