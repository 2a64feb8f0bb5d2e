// Stand-in for Play services' com.google.android.gms.auth.api.phone.SmsRetriever (the
// play-services-auth-api-phone artifact is not used: without Play services on the device it can
// never deliver). The action and extra names are those of the real API. See SmsRetrieverClient.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context.getApplicationContext());
    }
}
