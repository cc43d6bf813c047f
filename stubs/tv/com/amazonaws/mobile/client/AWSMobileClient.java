// Stand-in for the AWS Mobile Client: the app-wide credentials provider (no AWS identity pool is reachable here,
// so it holds no credentials).
package com.amazonaws.mobile.client;

import com.amazonaws.auth.AWSCredentialsProvider;

public final class AWSMobileClient implements AWSCredentialsProvider {
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    private AWSMobileClient() {
    }

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing in this stub, unlike the real client, which refreshes its credentials.
     */
    @Override
    public void refresh() {
    }
}
