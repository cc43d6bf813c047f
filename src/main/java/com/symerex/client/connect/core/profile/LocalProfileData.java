/*
 * Holds one profile's locally stored state: account and profile ids, a region string, the last and
 * previous channel ids, a list of recent searches and four flags. Fields are public and mutable.
 * The no-argument constructor fills them with empty strings, an empty list and false, because
 * equals calls equals on the strings and the list directly. Both the copy constructor and copy()
 * go through copy(LocalProfileData), which overwrites all ten fields from another instance.
 * equals, hashCode and toString all read those same fields.
 */
package com.symerex.client.connect.core.profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocalProfileData {

    public String account_id;
    public String profile_id;
    public String user_regions;
    public String last_channel_id;
    public String previous_channel_id;
    public List<String> recent_searches;
    public boolean is_active_profile;
    public boolean has_overlay_been_shown_on_search_screen;
    public boolean is_favorite_mode_enabled;
    public boolean seen_favorite_education_overlay;

    /**
     * Starts every string empty and gives this instance its own new ArrayList for searches.
     */
    public LocalProfileData() {
        account_id = "";
        profile_id = "";
        user_regions = "";
        last_channel_id = "";
        previous_channel_id = "";
        recent_searches = new ArrayList<>();
        is_active_profile = false;
        has_overlay_been_shown_on_search_screen = false;
        is_favorite_mode_enabled = false;
        seen_favorite_education_overlay = false;
    }

    /**
     * Overwrites this instance in place. Strings are shared by reference, while recent_searches is
     * copied into a new ArrayList, so later edits to either list leave the other alone; for
     * example, adding a search to the copy leaves data.recent_searches at its old size.
     */
    public void copy(LocalProfileData data) {
        account_id = data.account_id;
        profile_id = data.profile_id;
        user_regions = data.user_regions;
        last_channel_id = data.last_channel_id;
        previous_channel_id = data.previous_channel_id;
        recent_searches = new ArrayList<>(data.recent_searches);
        is_active_profile = data.is_active_profile;
        has_overlay_been_shown_on_search_screen = data.has_overlay_been_shown_on_search_screen;
        is_favorite_mode_enabled = data.is_favorite_mode_enabled;
        seen_favorite_education_overlay = data.seen_favorite_education_overlay;
    }

    /**
     * Returns an independent copy through the copy constructor, so the search list is duplicated
     * exactly as in copy(LocalProfileData).
     */
    public LocalProfileData copy() {
        return new LocalProfileData(this);
    }

    /**
     * Sets no defaults of its own; copy(other) assigns all ten fields.
     */
    public LocalProfileData(LocalProfileData other) {
        copy(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalProfileData that = (LocalProfileData) o;
        // List equality is element by element and in order, so the same searches in a different
        // order make two profiles unequal.
        return is_active_profile == that.is_active_profile &&
                has_overlay_been_shown_on_search_screen == that.has_overlay_been_shown_on_search_screen &&
                account_id.equals(that.account_id) &&
                profile_id.equals(that.profile_id) &&
                user_regions.equals(that.user_regions) &&
                last_channel_id.equals(that.last_channel_id) &&
                previous_channel_id.equals(that.previous_channel_id) &&
                recent_searches.equals(that.recent_searches) &&
                is_favorite_mode_enabled == that.is_favorite_mode_enabled &&
                seen_favorite_education_overlay == that.seen_favorite_education_overlay;
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal objects give equal hashes.
        return Objects.hash(
            account_id, profile_id, user_regions, last_channel_id, previous_channel_id,
            recent_searches, is_active_profile, has_overlay_been_shown_on_search_screen,
            is_favorite_mode_enabled, seen_favorite_education_overlay
        );
    }

    @Override
    public String toString() {
        // Builds a debug string of every field. String values are wrapped in single quotes.
        return "LocalProfileData{" +
                "account_id='" + account_id + '\'' +
                ", profile_id='" + profile_id + '\'' +
                ", user_regions='" + user_regions + '\'' +
                ", last_channel_id='" + last_channel_id + '\'' +
                ", previous_played_channel_id='" + previous_channel_id + '\'' +
                ", recent_searches=" + recent_searches +
                ", is_active_profile=" + is_active_profile +
                ", has_overlay_been_shown_on_search_screen=" + has_overlay_been_shown_on_search_screen +
                ", is_favorite_mode_enabled=" + is_favorite_mode_enabled +
                ", seen_favorite_education_overlay" + seen_favorite_education_overlay +
                '}';
    }
}
