/*
 * Declares the fixed list of client configuration keys, each paired with the Java class its value
 * is read as. ClientConfigOverrider walks this list in order and reads each key from a JSON config
 * with the getter that matches the entry's class. It then drops that key from the Gson-parsed
 * copy, so the typed value is the only one stored. Keys not listed still reach the config map, but
 * only in the form Gson parsed them. An entry's class must be Integer, Double, String, Boolean,
 * JSONObject or JSONArray; for any other class the overrider logs an error and stores nothing for
 * that key.
 */
package com.symerex.client.connect.core.util.clientconfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only the static key list and its entry type; nothing here reads or writes config values.
 */
public final class ConfigKeys {

    /**
     * The list is built by Arrays.asList, so it is fixed-size: set works, but add and remove throw
     * UnsupportedOperationException. The overrider handles entries one at a time, so a key listed
     * twice, such as hsn_autologin_enabled, is read and stored twice with the same result. Nested
     * values such as media_policy or epg_config are kept as JSONObject or JSONArray and are not
     * converted to maps. Listing a key changes how its value is typed: a listed Integer key with
     * JSON value 5 is stored as the Integer from getInt, while an unlisted key keeps Gson's parsed
     * form.
     */
    public static final List<ConfigKeyEntry> CONFIG_KEYS = Arrays.asList(
            new ConfigKeyEntry(Integer.class, "auto_rotate_interval"),
            new ConfigKeyEntry(String.class, "locations_permitted"),
            new ConfigKeyEntry(JSONObject.class, "purchase_refresh_policy"),
            new ConfigKeyEntry(Boolean.class, "show_catchup"),
            new ConfigKeyEntry(JSONObject.class, "media_policy"),
            new ConfigKeyEntry(Boolean.class, "hide_upcoming_movies"),
            new ConfigKeyEntry(Boolean.class, "hide_upcoming_shows"),
            new ConfigKeyEntry(Boolean.class, "show_unsubscribed_content"),
            new ConfigKeyEntry(Boolean.class, "enable_play_recordings_ooh"),
            new ConfigKeyEntry(Boolean.class, "support_single_pass_auth"),
            new ConfigKeyEntry(Boolean.class, "enable_play_vod_ooh"),
            new ConfigKeyEntry(Boolean.class, "hide_recommendation_on_details_screen"),
            new ConfigKeyEntry(Boolean.class, "enable_audio_language_label_mapping"),
            new ConfigKeyEntry(String.class, "audio_language_label_mappings"),
            new ConfigKeyEntry(JSONArray.class, "disable_secure_decoder"),
            new ConfigKeyEntry(Integer.class, "recording_delay_sec"),
            new ConfigKeyEntry(Integer.class, "timeshift_buffer_duration_secs"),
            new ConfigKeyEntry(Integer.class, "mobile_session_length_minutes"),
            new ConfigKeyEntry(Integer.class, "tv_session_length_minutes"),
            new ConfigKeyEntry(JSONArray.class, "filter_by_child_protection_rating_list"),
            new ConfigKeyEntry(Boolean.class, "filter_by_child_protection_rating"),
            new ConfigKeyEntry(String.class, "blocked_child_protection_ratings"),
            new ConfigKeyEntry(JSONArray.class, "kids_and_family_ratings_list"),
            new ConfigKeyEntry(JSONArray.class, "filter_adult_ratings_list"),
            new ConfigKeyEntry(Boolean.class, "enable_exclude_genre"),
            new ConfigKeyEntry(Double.class, "remote_logging_distribution_pct"),
            new ConfigKeyEntry(Boolean.class, "enable_elk_logging"),
            new ConfigKeyEntry(Boolean.class, "enable_loggly_logging"),
            new ConfigKeyEntry(Integer.class, "logging_flush_duration_secs"),
            new ConfigKeyEntry(Integer.class, "logging_batch_size"),
            new ConfigKeyEntry(JSONObject.class, "module_metadata_formats"),
            new ConfigKeyEntry(JSONObject.class, "epg_config"),
            new ConfigKeyEntry(JSONObject.class, "catchup_config"),
            new ConfigKeyEntry(String.class, "tv_live_filters"),
            new ConfigKeyEntry(String.class, "filter_result_timeslice"),
            new ConfigKeyEntry(Integer.class, "min_live_recents_duration_secs"),
            new ConfigKeyEntry(Integer.class, "eas_default_poll_period_secs"),
            new ConfigKeyEntry(JSONObject.class, "ean_force_tune_channel_id"),
            new ConfigKeyEntry(Double.class, "startover_availability_multiplier"),
            new ConfigKeyEntry(String.class, "filter_metadata"),
            new ConfigKeyEntry(String.class, "dictionary_filename"),
            new ConfigKeyEntry(Integer.class, "max_items_in_featured_row"),
            new ConfigKeyEntry(JSONArray.class, "supported_languages"),
            new ConfigKeyEntry(String.class, "default_support_language"),
            new ConfigKeyEntry(String.class, "default_regions"),
            new ConfigKeyEntry(String.class, "blackout_default_image"),
            new ConfigKeyEntry(JSONArray.class, "external_local_channels_offer_ids"),
            new ConfigKeyEntry(String.class, "external_local_channels_app_package_name_tv"),
            new ConfigKeyEntry(String.class, "external_local_channels_app_package_name_mobile"),
            new ConfigKeyEntry(Boolean.class, "enable_in_home_check_for_external_local_channels"),
            new ConfigKeyEntry(Boolean.class, "support_dai_channels"),
            new ConfigKeyEntry(Boolean.class, "enable_nielsen_logging"),
            new ConfigKeyEntry(String.class, "server_capabilities"),
            new ConfigKeyEntry(String.class, "network_restrictions"),
            new ConfigKeyEntry(Integer.class, "featured_screen_first_page_length"),
            new ConfigKeyEntry(Integer.class, "featured_screen_next_page_length"),
            new ConfigKeyEntry(Integer.class, "featured_screen_refresh_time_period"),
            new ConfigKeyEntry(Integer.class, "fail_open_api_cache_period_secs"),
            new ConfigKeyEntry(Boolean.class, "use_popular_voice_recommendations"),
            new ConfigKeyEntry(Boolean.class, "use_recording_endpoint_v5_3"),
            new ConfigKeyEntry(Integer.class, "manage_recordings_refresh_policy_sec"),
            new ConfigKeyEntry(Integer.class, "recordings_refresh_policy_sec"),
            new ConfigKeyEntry(Integer.class, "unlimited_storage_quota"),
            new ConfigKeyEntry(Integer.class, "standby_timeout_sec"),
            new ConfigKeyEntry(Integer.class, "standby_ui_timeout_sec"),
            new ConfigKeyEntry(Boolean.class, "enable_scheduled_recording_api_support"),
            new ConfigKeyEntry(Integer.class, "scheduled_recordings_refresh_interval"),
            new ConfigKeyEntry(Integer.class, "max_search_items"),
            new ConfigKeyEntry(Integer.class, "max_series_ids_for_scheduled_episodes_request"),
            new ConfigKeyEntry(Integer.class, "watch_next_row_items_count"),
            new ConfigKeyEntry(Boolean.class, "use_thumbnail_list"),
            new ConfigKeyEntry(Boolean.class, "enable_device_limit_check"),
            new ConfigKeyEntry(Boolean.class, "enable_device_status_check"),
            new ConfigKeyEntry(Integer.class, "location_poll_interval"),
            new ConfigKeyEntry(Integer.class, "device_register_poll_interval"),
            new ConfigKeyEntry(Integer.class, "device_checkstatus_poll_interval"),
            new ConfigKeyEntry(Boolean.class, "disable_home_dma_fallback"),
            new ConfigKeyEntry(Boolean.class, "hide_unsubscribed_services"),
            new ConfigKeyEntry(Boolean.class, "enable_multiple_close_captions"),
            new ConfigKeyEntry(Boolean.class, "enable_stream_ip_check"),
            new ConfigKeyEntry(Boolean.class, "disable_geo_fence_check"),
            new ConfigKeyEntry(Boolean.class, "show_network_logo_in_fullbleed"),
            new ConfigKeyEntry(Boolean.class, "show_video_quality_tag"),
            new ConfigKeyEntry(String.class, "main_nav"),
            new ConfigKeyEntry(JSONArray.class, "logout_on_errors"),
            new ConfigKeyEntry(String.class, "thumbnail_request_sizes"),
            new ConfigKeyEntry(Boolean.class, "use_vidless_thumbnail_api_v5_2"),
            new ConfigKeyEntry(Integer.class, "post_roll_countdown_timer_secs"),
            new ConfigKeyEntry(Integer.class, "next_episode_button_countdown_timer_secs"),
            new ConfigKeyEntry(String.class, "seek_thumbnail_quality"),
            new ConfigKeyEntry(String.class, "inlineplayer_config"),
            new ConfigKeyEntry(Boolean.class, "enable_filter_feature_shows_movies"),
            new ConfigKeyEntry(Integer.class, "filter_genre_auto_select_delay_ms"),
            new ConfigKeyEntry(String.class, "live_program_catchup_info_update_delay"),
            new ConfigKeyEntry(Boolean.class, "force_voiceless_search"),
            new ConfigKeyEntry(JSONObject.class, "playback_hosts"),
            new ConfigKeyEntry(Boolean.class, "autologin_enabled"),
            new ConfigKeyEntry(Boolean.class, "show_tivo_branding"),
            new ConfigKeyEntry(Boolean.class, "force_refresh_token_call_if_user_is_ooh"),
            new ConfigKeyEntry(Boolean.class, "favorites_mode_supported"),
            new ConfigKeyEntry(Boolean.class, "hsn_autologin_enabled"),
            new ConfigKeyEntry(String.class, "lineup"),
            new ConfigKeyEntry(String.class, "supported_provider_type"),
            new ConfigKeyEntry(String.class, "provider_type_if_superaggregation_disabled"),
            new ConfigKeyEntry(Boolean.class, "hsn_autologin_enabled"),
            new ConfigKeyEntry(Boolean.class, "super_aggregation_supported"),
            new ConfigKeyEntry(JSONArray.class, "linear_ott_media_class"),
            new ConfigKeyEntry(JSONArray.class, "provider_branding_list"),
            new ConfigKeyEntry(JSONArray.class, "stream_check_disabled_media_classes"),
            new ConfigKeyEntry(Integer.class, "app_size_max_threshold_mb"),
            new ConfigKeyEntry(String.class, "bte_local_lineup"),
            new ConfigKeyEntry(String.class, "homepage"),
            new ConfigKeyEntry(Boolean.class, "use_ipv6_if_available"),
            new ConfigKeyEntry(Boolean.class, "enable_countly_logging"),
            new ConfigKeyEntry(Boolean.class, "reta_reporting_enabled"),
            new ConfigKeyEntry(Integer.class, "reta_batch_size"),
            new ConfigKeyEntry(Boolean.class, "enable_ott_signup_screen"),
            new ConfigKeyEntry(String.class, "ott_signup_page_url"),
            new ConfigKeyEntry(Integer.class, "reta_max_event_store_threshold"),
            new ConfigKeyEntry(Double.class, "remote_performance_logging_distribution_pct"),
            new ConfigKeyEntry(Integer.class, "ott_signup_page_timeout_duration"),
            new ConfigKeyEntry(Boolean.class, "enable_exclusive_content"),
            new ConfigKeyEntry(JSONObject.class, "olympics_menu"),
            new ConfigKeyEntry(Boolean.class, "use_pcd_screen_api"),
            new ConfigKeyEntry(JSONObject.class, "pcd_screen_configuration"),
            new ConfigKeyEntry(String.class, "content_type_screen_map"),
            new ConfigKeyEntry(JSONObject.class, "dynamic_filters"),
            new ConfigKeyEntry(JSONObject.class, "pcd_see_more_batch_size"),
            new ConfigKeyEntry(JSONObject.class, "comedy_menu"),
            new ConfigKeyEntry(String.class, "media_quality"),
            new ConfigKeyEntry(JSONObject.class, "mediaclass_transport_map"),
            new ConfigKeyEntry(JSONObject.class, "switchgroup_config_value_map"),
            new ConfigKeyEntry(String.class, "default_media_artifact_type"),
            new ConfigKeyEntry(Integer.class, "reta_delete_events_after_min"));



    /**
     * One key paired with the class its JSON value is read as. Both fields are final and set once
     * in the constructor, so an entry never changes after the list is built.
     */
    public static final class ConfigKeyEntry {

        /**
         * JSON property name, matched exactly by jsonConfig.has and removed by the same exact
         * string from the Gson-parsed map.
         */
        public final String key;
        /**
         * Raw Class compared with equals against the six supported classes. A primitive class such
         * as int.class, or any other class, does not match and falls to the overrider's error
         * branch. In that case the key is still removed from the Gson copy, so no value is stored
         * for it.
         */
        public final Class type;



        /**
         * Takes the class before the key, the order every entry in the list uses.
         */
        public ConfigKeyEntry(Class type, String key) {
            this.key = key;
            this.type = type;
        }



        @Override
        public final String toString() {
            // Used when the overrider logs an unsupported class. For example, an entry built with
            // Long.class and key x prints Entry {key=x, class=Long}.
            return "Entry {key=" + key + ", class=" + type.getSimpleName() + "}";
        }

    }

}
