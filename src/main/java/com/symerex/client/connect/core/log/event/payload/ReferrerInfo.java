/*
 * Records where a user came from as string JSON fields: category, row, source title, template id,
 * query and list item position. reset restores defaults, and fillWith copies all six fields from
 * another instance.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

public class ReferrerInfo extends CachedJsonObject {
    @SerializedName("referrer_category")
    public String ReferrerCategory;

    @SerializedName("referrer_row_position")
    public String ReferrerRowPosition;

    @SerializedName("referrer_source_title")
    public String ReferrerSourceTitle;

    @SerializedName("referrer_source_template_id")
    public String ReferrerSourceTemplateId;

    @SerializedName("referrer_source_query")
    public String ReferrerSourceQuery;

    @SerializedName("referrer_source_list_item_position")
    public String ReferrerSourceListItemPosition;

    /**
     * Calls reset, so no field is null after construction.
     */
    public ReferrerInfo() {
        reset();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ReferrerInfo that = (ReferrerInfo) obj;
        return Objects.equals(ReferrerCategory, that.ReferrerCategory) &&
                Objects.equals(ReferrerRowPosition, that.ReferrerRowPosition) &&
                Objects.equals(ReferrerSourceQuery, that.ReferrerSourceQuery) &&
                Objects.equals(ReferrerSourceTemplateId, that.ReferrerSourceTemplateId) &&
                Objects.equals(ReferrerSourceListItemPosition, that.ReferrerSourceListItemPosition) &&
                Objects.equals(ReferrerSourceTitle, that.ReferrerSourceTitle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ReferrerCategory, ReferrerRowPosition, ReferrerSourceQuery, ReferrerSourceTemplateId, ReferrerSourceListItemPosition, ReferrerSourceTitle);
    }


    /**
     * Text fields default to "NA", and the two positions default to "-1", which marks no position.
     */
    public void reset() {
        ReferrerCategory = "NA";
        ReferrerRowPosition = "-1";
        ReferrerSourceTitle = "NA";
        ReferrerSourceTemplateId = "NA";
        ReferrerSourceQuery = "NA";
        ReferrerSourceListItemPosition = "-1";
    }

    /**
     * The source must be non-null. Afterwards both instances refer to the same immutable strings
     * and are equal under equals.
     */
    public void fillWith(ReferrerInfo referrerInfo) {
        ReferrerCategory = referrerInfo.ReferrerCategory;
        ReferrerRowPosition = referrerInfo.ReferrerRowPosition;
        ReferrerSourceTitle = referrerInfo.ReferrerSourceTitle;
        ReferrerSourceTemplateId = referrerInfo.ReferrerSourceTemplateId;
        ReferrerSourceQuery = referrerInfo.ReferrerSourceQuery;
        ReferrerSourceListItemPosition = referrerInfo.ReferrerSourceListItemPosition;
    }
}
