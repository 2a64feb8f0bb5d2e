package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Tap on a contact of the dialer's search list: opens its detail screen. Columns follow
 * DialerActivity.ContactsQuery (0 id, 1 lookup key).
 */
class DialerItemClickListener implements AdapterView.OnItemClickListener {
    final DialerActivity activity;
    final Cursor cursor;

    DialerItemClickListener(DialerActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.cursor.moveToPosition(position)) {
            final Intent contactDetail = new Intent(this.activity, ContactDetailActivity.class);
            contactDetail.putExtra("EXTRA_CONTACT_ID", this.cursor.getLong(0));
            contactDetail.putExtra("EXTRA_CONTACT_LOOKUP_KEY", this.cursor.getString(1));
            this.activity.startActivity(contactDetail);
        }
    }
}
