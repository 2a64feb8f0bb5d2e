/*
 * Reacts to the hidden-caller switch. It flips the fragment's reservedCall flag, stores it through
 * AppUtils.setReservedCall, and starts MainActivity with action 8 and the new flag as extras.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.widget.CompoundButton;

import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

class HiddenCallerCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SupplementaryServicesFragment fragment;

    HiddenCallerCheckListener(SupplementaryServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        SupplementaryServicesFragment fragment = this.fragment;
        // The flag is toggled rather than copied from checked, so it matches the switch only while
        // every switch change fires this listener exactly once.
        fragment.reservedCall = !fragment.reservedCall;
        AppUtils.setReservedCall(this.fragment.reservedCall);
        NgnLogger.logDebug(SupplementaryServicesFragment.TAG, "row_chiamante_nascosto.setOnClickListener()");
        Intent intent = new Intent(a_2.d(), MainActivity.class);
        try {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP
            intent.setFlags(805306368);
            intent.putExtra("action", 8);
            intent.putExtra("ReservedCall", this.fragment.reservedCall);
            a_2.d().startActivity(intent);
        } catch (Exception e) {
            NgnLogger.logDebug(SupplementaryServicesFragment.TAG, "ReservedCall" + " sending intent: errore: " + e.toString());
        }
    }
}
