package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * Edit button: opens the contact in the system contacts editor.
 */
class ContactEditClickListener implements View.OnClickListener {
    final ContactDetailActivity activity;

    ContactEditClickListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(Intent.ACTION_EDIT, this.activity.contactUri);
        // Without this extra some editors stay open on their own contact list after saving.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        this.activity.startActivity(intent);
    }
}
