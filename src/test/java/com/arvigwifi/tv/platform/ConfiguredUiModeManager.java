/*
 * Replaces the UiModeManager mode type that Robolectric reports with the one in the system
 * configuration, and keeps Robolectric's own value when the configuration sets none.
 */
package com.arvigwifi.tv.platform;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUIModeManager;

/**
 * The host's UiModeManager, as on a device: its mode type is the configuration's (a TV under the "television"
 * qualifier), so the app's device check sees the face it runs as. Robolectric's own keeps a type of its own.
 */
@Implements(UiModeManager.class)
public class ConfiguredUiModeManager extends ShadowUIModeManager {
    @Implementation
    @Override
    protected int getCurrentModeType() {
        // Masking uiMode keeps only its type bits, so the television qualifier gives
        // UI_MODE_TYPE_TELEVISION; an UNDEFINED type defers to the shadow's own value.
        int type = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type != Configuration.UI_MODE_TYPE_UNDEFINED ? type : super.getCurrentModeType();
    }
}
