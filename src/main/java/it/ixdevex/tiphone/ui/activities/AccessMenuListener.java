/*
 * Handles a MainActivity menu item by starting the ViewAccesso screen and returning true, so the
 * menu treats the click as consumed.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.MenuItem;

import org.fenvavia.ngn.a_2;

class AccessMenuListener implements MenuItem.OnMenuItemClickListener {
    final MainActivity activity;
    AccessMenuListener(final MainActivity activity) { this.activity = activity; }
    @Override public boolean onMenuItemClick(final MenuItem item) {
        final Intent intent = new Intent(a_2.d(), ViewAccesso.class);
        // With SINGLE_TOP, an instance already at the top of the stack is reused instead of being
        // stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        return true;
    }
}
