// Stand-in for Firebase Instance ID: no push service is reachable here, so no registration token is ever issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Always null in this stub; the real getToken() also starts generating a token when there
        // is none yet.
        return null;
    }
}
