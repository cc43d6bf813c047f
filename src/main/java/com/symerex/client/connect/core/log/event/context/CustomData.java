/*
 * Holds three custom-data fields that Gson serializes under their @SerializedName keys, compared
 * and hashed by value; an untouched instance reports ExternalUserId "NA", view data sharing "no"
 * and ad-tracking limit "yes".
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

public class CustomData extends CachedJsonObject {
    @SerializedName("external_user_id") public String ExternalUserId = "NA";
    @SerializedName("view_data_share") public String AllowViewDataShare = "no";
    @SerializedName("limit_ad_tracking") public String LimitAdTracking = "yes";

    /**
     * Compares the same three fields that hashCode uses, in a different order, which cannot change
     * the result because all three must match; null fields compare equal to nulls.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final CustomData compObj = (CustomData) obj;

        return
                Objects.equals(this.AllowViewDataShare, compObj.AllowViewDataShare)
                &&
                Objects.equals(this.ExternalUserId, compObj.ExternalUserId)
                &&
                Objects.equals(this.LimitAdTracking, compObj.LimitAdTracking);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.ExternalUserId, this.AllowViewDataShare, this.LimitAdTracking);
    }
}
