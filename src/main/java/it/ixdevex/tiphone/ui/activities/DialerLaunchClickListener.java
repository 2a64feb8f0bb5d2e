/*
 * Click handler on MainActivity that opens DialerActivity with a plain explicit intent that has no
 * flags or extras.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

class DialerLaunchClickListener implements View.OnClickListener {
    final MainActivity activity;
    DialerLaunchClickListener(final MainActivity activity) { this.activity = activity; }
    @Override public void onClick(final View view) {
        final Intent intent = new Intent(activity, DialerActivity.class);
        activity.startActivity(intent);
    }
}
