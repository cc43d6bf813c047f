/*
 * In code the field is named settingList, but it travels under the JSON key settings; it starts as
 * an empty list.
 */
package com.symerex.client.rest.settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a profile, as read and written in one request.
 */
public class ProfileSettings {
    @SerializedName("settings")
    public List<ProfileSetting> settingList = new ArrayList<>();
}
