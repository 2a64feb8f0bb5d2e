// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Firebase is not served, and no
// server assigns tokens here). getToken() is null until a token has been delivered to the app's
// FirebaseMessagingService with the NEW_TOKEN intent (see the stand-in there); it lasts for the process.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** Used by the FirebaseMessagingService stand-in when a NEW_TOKEN intent arrives. */
    public void setToken(String token) {
        this.token = token;
    }
}
