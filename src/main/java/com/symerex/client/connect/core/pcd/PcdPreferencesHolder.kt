/*
 * Wraps the PreferencesManager that holds the saved PCD backup response.
 */
package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.util.PreferencesManager

class PcdPreferencesHolder(val preferences: PreferencesManager)
