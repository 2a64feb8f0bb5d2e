/*
 * Handles a choice in the call-blocking popup menu. Each of the three menu items sends the
 * activate, deactivate or query code for the do-not-disturb service through
 * AppUtils.checkServiceAndCall. The host activity is reached through the click listener's
 * fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.ServiceCodes;

class CallBlockingMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final CallBlockingClickListener fragment;

    CallBlockingMenuItemListener(CallBlockingClickListener callBlockingClickListener) {
        this.fragment = callBlockingClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_attiva) {
            // The cast needs the fragment's activity to be an AppCompatActivity, and that activity
            // is null if the fragment is detached.
            AppUtils.checkServiceAndCall(ServiceCodes.getDndActivateCommand().getCode(), (AppCompatActivity) this.fragment.fragment.getActivity());
        } else if (itemId == R.id.action_disattiva) {
            AppUtils.checkServiceAndCall(ServiceCodes.getDndDeactivateCommand().getCode(), (AppCompatActivity) this.fragment.fragment.getActivity());
        } else if (itemId == R.id.action_verifica_stato) {
            AppUtils.checkServiceAndCall(ServiceCodes.getDndQueryCommand().getCode(), (AppCompatActivity) this.fragment.fragment.getActivity());
        }
        // Returns true for every item, including ids not matched above, so the click always counts
        // as handled.
        return true;
    }
}
