/*
 * Holds an account's profiles and its profile counts.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The profiles of an account, with how many it may hold.
 */
@SuppressWarnings("ALL")
public class ProfileListResponse {
    public List<Profile> profiles = new ArrayList<>();
    /**
     * Has no default, so it is null when the response lacks it; check it before reading the
     * counts.
     */
    public ProfileStat profile_stat;

    /** Profile counts of the account. */
    public static class ProfileStat {
        public int max;
        public int registered;
        public int remaining;
    }
}
