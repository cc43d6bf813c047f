/*
 * Carries the three string fields of a profile add or update, defaulting to empty strings.
 */
package com.symerex.client.rest.data;

/**
 * Body of an add- or update-profile request.
 */
@SuppressWarnings("ALL")
public class AddProfilePostData {
    public String user_nick_name = "";
    public String avatar_url = "";
    public String partner_profile_id = "";
}
