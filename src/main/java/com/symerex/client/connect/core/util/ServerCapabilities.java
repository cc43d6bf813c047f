/*
 * Three public boolean flags with no logic; each is false unless assigned.
 */
package com.symerex.client.connect.core.util;

/**
 * What the backend supports, from the client config key "server_capabilities".
 */
public class ServerCapabilities {
    public boolean use_v5_2_api;
    public boolean enhanced_recommendations_support;
    public boolean timezone_filter_support;
}
