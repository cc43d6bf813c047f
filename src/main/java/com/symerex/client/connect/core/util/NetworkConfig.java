package com.symerex.client.connect.core.util;

/**
 * Holder for network configuration flags.
 */
public class NetworkConfig {

    /**
     * Defaults to false until set elsewhere.
     */
    public boolean exclusive_recommendations = false;

}
