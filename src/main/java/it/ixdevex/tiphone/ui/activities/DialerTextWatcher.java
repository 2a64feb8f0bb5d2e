/*
 * Keeps the dialer's contact search in step with the number field. Text changes update the
 * activity's filterText and restart loader 1. After each edit, the contacts list is shown only
 * while the field holds text.
 */
package it.ixdevex.tiphone.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import org.fenvavia.ngn.a_2;

class DialerTextWatcher implements TextWatcher {
    final DialerActivity activity;
    DialerTextWatcher(DialerActivity dialerActivity) {
        activity = dialerActivity;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter is touched only when a_2.h() is below 23 or WRITE_CONTACTS is granted.
        // Otherwise edits leave filterText and the loader unchanged, although list visibility
        // below still follows the text.
        if(a_2.h()<23 || androidx.core.content.ContextCompat.checkSelfPermission(a_2.d(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Empty text clears the filter without restarting the loader. Non-empty text stores the
            // filter and restarts loader 1 with the activity as its callbacks.
            if (s.toString().equals("")) {
                activity.filterText = "";
            } else {
                activity.filterText = s.toString();
                activity.getSupportLoaderManager().restartLoader(1, null, activity);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Visibility depends only on the final length. For example, deleting the last digit hides
        // the list, and typing one digit into an empty field shows it.
        if (s.length() == 0) {
            activity.contactsList.setVisibility(View.GONE);
        } else {
            activity.contactsList.setVisibility(View.VISIBLE);
        }
    }
}
