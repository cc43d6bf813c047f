// Stand-in for Crashlytics' HttpMethod.
package com.google.firebase.crashlytics.internal.network;

public enum HttpMethod {
    GET,
    PUT,
    POST,
    DELETE
}
