/*
 * Both policy checks accept every policy and endpoint class, returning true without reading either
 * argument.
 */
package com.symerex.client.rest;

public final class ClientPolicyGate {

    public static boolean isPolicyAllowed(MobiRestConnector.HttpClientPolicy policy, Class endPoint) {
        return true;
    }

    public static boolean isPolicyPermitted(MobiRestConnector.HttpClientPolicy policy, Class endPoint) {
        return true;
    }
}
