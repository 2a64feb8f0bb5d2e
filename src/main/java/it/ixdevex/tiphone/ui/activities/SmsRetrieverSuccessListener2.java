/*
 * Success callback for a Play services task with no result value; it only writes a debug message
 * under ViewAdminCode's log tag.
 */
package it.ixdevex.tiphone.ui.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import org.fenvavia.ngn.utils.NgnLogger;

class SmsRetrieverSuccessListener2 implements OnSuccessListener<Void> {
    final ViewAdminCode code;
    SmsRetrieverSuccessListener2(final ViewAdminCode code) { this.code = code; }
    @Override public void onSuccess(final Void aVoid) {
        NgnLogger.logDebug(ViewAdminCode.logTag, "SmsRetriever started!!!"); //$NON-NLS-1$
    }
}
