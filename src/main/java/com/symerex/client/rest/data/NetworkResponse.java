/*
 * Wraps the list of networks returned, empty by default.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Networks asked for by name.
 */
@SuppressWarnings("ALL")
public class NetworkResponse {
    public List<NetworkData> networks = new ArrayList<>();
}
