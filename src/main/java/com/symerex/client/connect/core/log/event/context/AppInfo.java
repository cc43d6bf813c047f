/*
 * Holds four application fields that Gson writes under the JSON keys in their @SerializedName
 * tags, with equality and hashing by value over all four; each starts as "NA" until set.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

/** {@link AppInfo} holds the cached information about the application that is serialized into event payloads.
 */
public class AppInfo extends CachedJsonObject {
    @SerializedName("operator")  public String AppCarrier = "NA";
    @SerializedName("app_language")  public String AppLanguage = "NA";
    @SerializedName("app_version")  public String AppVersion = "NA";
    @SerializedName("source")  public String source = "NA";

    /**
     * Equal only to an object of exactly this class whose four fields match; getClass rather than
     * instanceof means a subclass instance is never equal, and Objects.equals treats two null
     * fields as matching.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final AppInfo compObj = (AppInfo) obj;

        return Objects.equals(this.AppCarrier, compObj.AppCarrier)
                && Objects.equals(this.AppLanguage, compObj.AppLanguage)
                && Objects.equals(this.AppVersion, compObj.AppVersion)
                && Objects.equals(this.source, compObj.source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.AppCarrier, this.AppLanguage, this.AppVersion, this.source);
    }
}
