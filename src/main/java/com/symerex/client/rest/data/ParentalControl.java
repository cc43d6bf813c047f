/*
 * Request body with two rating strings and an enabled flag, defaulting to empty strings and false.
 */
package com.symerex.client.rest.data;

/**
 * Body of a parental-control update: whether TV and movie ratings are blocked.
 */
@SuppressWarnings("ALL")
public class ParentalControl {
    public String parental_control_tv = "";
    public String parental_control_movie = "";
    public boolean enabled;
}
