/*
 * Tracks the current, previous and visible screen names for screen view log payloads, changed only
 * by one shifting setter. Both names start as "Background", so the first updateScreenName call
 * reports "Background" as the previous screen.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;
import com.symerex.client.util.StringUtils;

import java.util.Objects;

public class ScreenViewInfo extends CachedJsonObject {
    @SerializedName("screen_name")
    public String ScreenName = "Background";

    @SerializedName("previous_screen")
    public String PreviousScreenName = "Background";

    @SerializedName("visible_screen")
    public String VisibleScreen = "NA";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ScreenViewInfo that = (ScreenViewInfo) obj;
        return Objects.equals(ScreenName, that.ScreenName) &&
                Objects.equals(PreviousScreenName, that.PreviousScreenName) &&
                Objects.equals(VisibleScreen, that.VisibleScreen);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ScreenName, PreviousScreenName, VisibleScreen);
    }

    // The current screen becomes the previous one; if none is set yet, the new screen is used
    public void updateScreenName(String currentFragment) {
        // Example: with ScreenName "Home", calling with "Guide" leaves PreviousScreenName "Home"
        // and sets both ScreenName and VisibleScreen to "Guide".
        if (StringUtils.isNotEmpty(ScreenName)) {
            PreviousScreenName = ScreenName;
        } else {
            PreviousScreenName = currentFragment;
        }
        ScreenName = currentFragment;
        VisibleScreen = currentFragment;
    }
}
