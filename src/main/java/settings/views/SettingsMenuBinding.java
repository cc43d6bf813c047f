/*
 * Looks up each view of the settings menu once, in the constructor, and keeps it in a final field,
 * so screens use the fields instead of calling findViewById again. bind is the only way to build
 * one, and getRoot returns the root cast as a ScrollView. Most options have their own separator
 * field; the device info, help and sign-out options have none.
 */
package settings.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.ui.AnimatedTextView;

/**
 * Holds the views of the TV settings menu layout (tv_settings_menu_fragment) under readable names.
 */
public final class SettingsMenuBinding {
    public final ScrollView tvSettingsMenuScrollView;
    public final TextView tvSettingsMenuSettingsText;
    public final LinearLayout whosWatchingParentContainer;
    public final TextView tvSettingsMenuOptionWhosWatching;
    public final View whosWatchingSeparator;
    public final AnimatedTextView tvSettingsMenuOptionProfiles;
    public final View profilesSeparator;
    public final AnimatedTextView tvSettingsMenuOptionParentalText;
    public final View parentalSeparator;
    public final AnimatedTextView tvSettingsMenuOptionDeviceInfo;
    public final AnimatedTextView tvSettingsMenuOptionHelp;
    public final AnimatedTextView tvSettingsMenuOptionLegal;
    public final View legalSeparator;
    public final AnimatedTextView tvSettingsMenuOptionPrivacy;
    public final View tvSettingsMenuOptionPrivacySeparator;
    public final AnimatedTextView tvSettingsMenuOptionFilterOttApps;
    public final View tvSettingsMenuOptionFilterOttAppsSeparator;
    public final AnimatedTextView tvSettingsMenuAndroidSettings;
    public final View tvSettingsAndroidSettingsSeparator;
    public final AnimatedTextView tvSettingsMenuRemoteSettings;
    public final View tvSettingsRemoteSettingsSeparator;
    public final AnimatedTextView tvSettingsMenuOptionSignOut;

    private SettingsMenuBinding(View root) {
        // The root itself is the ScrollView, so passing a root of another type throws
        // ClassCastException here.
        tvSettingsMenuScrollView = (ScrollView) root;
        // findViewById returns null when the layout lacks an id, and casting null succeeds, so a
        // missing view leaves its field null instead of failing here. A view of the wrong type
        // fails its cast at once.
        tvSettingsMenuSettingsText = (TextView) root.findViewById(R.id.tv_settings_menu_settings_text);
        whosWatchingParentContainer = (LinearLayout) root.findViewById(R.id.whos_watching_parent_container);
        tvSettingsMenuOptionWhosWatching = (TextView) root.findViewById(R.id.tv_settings_menu_option_whos_watching);
        // Separators are kept as plain View without a cast, so a view of any type is accepted for
        // them.
        whosWatchingSeparator = root.findViewById(R.id.whos_watching_separator);
        // Every option except who's watching is cast to AnimatedTextView, so a layout that gives
        // one of them a plain TextView throws here.
        tvSettingsMenuOptionProfiles = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_option_profiles);
        profilesSeparator = root.findViewById(R.id.profiles_separator);
        tvSettingsMenuOptionParentalText = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_option_parental_text);
        parentalSeparator = root.findViewById(R.id.parental_separator);
        tvSettingsMenuOptionDeviceInfo = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_option_device_info);
        tvSettingsMenuOptionHelp = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_option_help);
        tvSettingsMenuOptionLegal = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_option_legal);
        legalSeparator = root.findViewById(R.id.legal_separator);
        tvSettingsMenuOptionPrivacy = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_option_privacy);
        tvSettingsMenuOptionPrivacySeparator = root.findViewById(R.id.tv_settings_menu_option_privacy_separator);
        tvSettingsMenuOptionFilterOttApps = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_option_filter_ott_apps);
        tvSettingsMenuOptionFilterOttAppsSeparator = root.findViewById(R.id.tv_settings_menu_option_filter_ott_apps_separator);
        tvSettingsMenuAndroidSettings = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_android_settings);
        tvSettingsAndroidSettingsSeparator = root.findViewById(R.id.tv_settings_android_settings_separator);
        tvSettingsMenuRemoteSettings = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_remote_settings);
        tvSettingsRemoteSettingsSeparator = root.findViewById(R.id.tv_settings_remote_settings_separator);
        tvSettingsMenuOptionSignOut = (AnimatedTextView) root.findViewById(R.id.tv_settings_menu_option_sign_out);
    }

    /** Finds each view of the settings menu under its root (the layout's ScrollView). */
    public static SettingsMenuBinding bind(View root) {
        // Each call does all the lookups again and returns a new binding, so call it once for each
        // inflated root.
        return new SettingsMenuBinding(root);
    }

    /**
     * This is the same object as tvSettingsMenuScrollView, the root that was passed to bind.
     */
    public ScrollView getRoot() {
        return tvSettingsMenuScrollView;
    }
}
