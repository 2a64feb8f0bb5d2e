package it.ixdevex.tiphone.ui.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Logs that the SMS retriever of ViewAccessoCode started; the code itself arrives by broadcast.
 */
class SmsRetrieverSuccessListener implements OnSuccessListener<Void> {
    final ViewAccessoCode code;

    SmsRetrieverSuccessListener(final ViewAccessoCode code) {
        this.code = code;
    }

    @Override
    public void onSuccess(final Void aVoid) {
        NgnLogger.logDebug(ViewAccessoCode.TAG, "SmsRetriever started");
    }
}
