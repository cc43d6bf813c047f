/*
 * Holds upgrade details as four string fields that Gson writes under the snake_case keys given by
 * SerializedName. update overwrites all four at once. equals and hashCode both cover exactly those
 * four fields, so two payloads compare and hash alike only when every value matches.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

public class UpgradeInfo extends CachedJsonObject {

    /**
     * Version fields start as "NA" and the duration and force flag start empty, so an object never
     * passed to update still serializes non-null placeholders.
     */
    @SerializedName("target_version")
    public String TargetVersion = "NA";
    @SerializedName("previous_version")
    public String SourceVersion = "NA";
    @SerializedName("upgrade_duration")
    public String UpgradeDuration = "";
    @SerializedName("is_force_upgrade")
    public String IsForceUpgrade = "";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UpgradeInfo that = (UpgradeInfo) obj;
        return Objects.equals(TargetVersion, that.TargetVersion) &&
                Objects.equals(SourceVersion, that.SourceVersion) &&
                Objects.equals(UpgradeDuration, that.UpgradeDuration) &&
                Objects.equals(IsForceUpgrade, that.IsForceUpgrade);
    }

    @Override
    public int hashCode() {
        return Objects.hash(TargetVersion, SourceVersion, UpgradeDuration, IsForceUpgrade);
    }

    public void update(String targetVersion, String sourceVersion, String upgradeDuration, boolean isForceUpgrade) {
        TargetVersion = targetVersion;
        SourceVersion = sourceVersion;
        UpgradeDuration = upgradeDuration;
        // The boolean is stored as text: true becomes "yes" and false becomes "no".
        IsForceUpgrade = isForceUpgrade ? "yes" : "no";
    }
}
