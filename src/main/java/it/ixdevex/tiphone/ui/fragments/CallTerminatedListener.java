/*
 * Ends a call when clicked. It unregisters the fragment's local broadcast status receiver, reports
 * the termination with a message chosen by isInternal, and hangs up. It then resets lastState,
 * shows the status view, hides the input field and clears the shared keyboardOpen flag.
 */
package it.ixdevex.tiphone.ui.fragments;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import it.ixdevex.tiphone.R;

class CallTerminatedListener
        implements View.OnClickListener {
    final CallFragment fragment;
    final TextView statusView;
    final EditText inputField;

    CallTerminatedListener(CallFragment fragment, TextView statusView, EditText inputField) {
        this.fragment = fragment;
        this.statusView = statusView;
        this.inputField = inputField;
    }

    @Override
    public void onClick(View view) {
        // The receiver is unregistered and its field nulled before the hang-up, so later local
        // broadcasts no longer reach it and a second click does not unregister it twice.
        if (this.fragment.statusReceiver != null) {
            LocalBroadcastManager.getInstance(this.fragment.getActivity()).unregisterReceiver(this.fragment.statusReceiver);
            this.fragment.statusReceiver = null;
        }
        if (this.fragment.isInternal) {
            this.fragment.onCallTerminated(this.fragment.getString(R.string.string_internal_call_terminated), "Call Terminated");
        } else {
            this.fragment.onCallTerminated(this.fragment.getString(R.string.string_call_terminated), "Call Terminated");
        }
        this.fragment.hangUpCall3();
        this.fragment.lastState = "";
        // 0 is View.VISIBLE and 8 is View.GONE: the status view reappears and the input field
        // stops taking layout space.
        this.statusView.setVisibility(0);
        this.inputField.setVisibility(8);
        CallFragment.keyboardOpen = false;
    }
}
