/*
 * Holds a network with its image list, which stays empty rather than null when the JSON leaves it
 * out.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A TV network with its logos.
 */
@SuppressWarnings("ALL")
public class NetworkData {
    public String network = "";
    public String name = "";
    public List<ImageData> images = new ArrayList<>();
}
