package com.symerex.client.connect.tv.settings.recording

/**
 * Declares an interface that has no members.
 */
interface RecordingSettingsContract
