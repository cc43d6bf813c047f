/*
 * Declares the app's boolean feature flags as read-only properties of one singleton, each
 * delegated to a BooleanFlag built from a string key and a default value. Two flags pass a lambda
 * as a third argument that ties them to other state. showChannelNumbers passes null there plus an
 * AppPreferences.Display property reference. @JvmStatic exposes each getter as a static method to
 * Java callers.
 */
package com.symerex.client.connect.core.featureflags

import com.symerex.client.connect.core.AppManager
import app.di.DependencyComponent
import featureflag.FeatureFlag as BooleanFlag
import preferences.AppPreferences

/**
 * Silences warnings for properties that have no Kotlin reference.
 */
@Suppress("unused")
object FeatureFlags {

    /**
     * A plain mutable property with no delegate; this object itself never sets it.
     */
    @JvmStatic
    var isInitialized = false

   
    @JvmStatic

   
    val enableEulaCheck by BooleanFlag("enable_eula_check", false)

  
    @JvmStatic

  
    val enablePrivacyPolicy by BooleanFlag("enable_privacy_policy", false)

  
    @JvmStatic

  
    val enableLocationCheck by BooleanFlag("enable_location_check", false)

  
    @JvmStatic

  
    val launchSystemIntentForExternalLinks by BooleanFlag("launch_system_intent_for_external_links", false)

   
    /**
     * The lambda is false in lite UX mode; the cast requires AppManager.dependencies to be a
     * DependencyComponent whenever the lambda runs.
     */
    @JvmStatic
    val enableRecordings by BooleanFlag("enable_recordings", false, {
        !(AppManager.dependencies as DependencyComponent).profileManager.isLiteUXMode()
    })

  
    @JvmStatic

  
    val enableOutOfHome by BooleanFlag("enable_out_of_home", true)

   
    /**
     * Its lambda returns enableOutOfHome, so this flag depends on that one.
     */
    @JvmStatic
    val allowAnonymousMode by BooleanFlag("allow_anonymous_mode", true, { enableOutOfHome })

   
    @JvmStatic
    val showChannelNumbers by BooleanFlag("show_channel_numbers", true, null, AppPreferences.Display::displayChannelNumber)

    
    @JvmStatic

    
    val enableBackgroundVending by BooleanFlag("enable_background_vending", false)

   
    @JvmStatic

   
    val enableMultiVid by BooleanFlag("enable_multi_vid", false)

   
    @JvmStatic

   
    val enableLanguageMetadata by BooleanFlag("enable_language_metadata", false)

    
    @JvmStatic

    
    val enableProfileSelection by BooleanFlag("enable_profile_selection", true)

   
    @JvmStatic

   
    val enableInlinePlayer by BooleanFlag("enable_inline_player", false)

  
    @JvmStatic

  
    val enableAlexa by BooleanFlag("enable_alexa", false)

    
    /**
     * The key is external_local_channels, without the enable_ prefix that the property name has;
     * several later flags also use keys that differ from their property names.
     */
    @JvmStatic
    val enableExternalLocalChannels by BooleanFlag("external_local_channels", false)

   
    @JvmStatic

   
    val enableEAS by BooleanFlag("enable_eas", true)


    @JvmStatic


    val enableInHomeCheck by BooleanFlag("enable_in_home_check", true)

 
    @JvmStatic
    val enableDoNotSellPersonalInformation by BooleanFlag("enable_do_not_sell_personal_Information", false)

    @JvmStatic

    val enablePrivacyCenter by BooleanFlag("enable_privacy_center", false)

    @JvmStatic

    val enableAccessibilityStatement by BooleanFlag("enable_accessibility_statement", false)

    @JvmStatic

    val showAuthDiagnosticCode by BooleanFlag("show_auth_diagnostic_code", true)

 
    @JvmStatic

 
    val enableTermsOfServiceAgreement by BooleanFlag("terms_of_service_agreement", true)

 
    @JvmStatic

 
    val enableDataViewershipAgreement by BooleanFlag("data_viewership_agreement", true)

 
    @JvmStatic

 
    val enablePersonalizedAdsAgreement by BooleanFlag("personalized_ads_agreement", true)

 
    @JvmStatic

 
    val isSmallOperatorEdition by BooleanFlag("is_small_operator_edition", false)

    @JvmStatic

    val useProviderFilter by BooleanFlag("use_provider_filter", false)

    @JvmStatic

    val isNewTagEnabled by BooleanFlag("epg_new_tag_enable", true)
}
