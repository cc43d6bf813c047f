package com.symerex.platform.core.rest;

/**
 * API for the profile settings service (v5.1). The profile manager keeps it; the settings
 * themselves travel through CoreAPI.
 */
public interface ProfileSettingsServiceV51Api {
}
