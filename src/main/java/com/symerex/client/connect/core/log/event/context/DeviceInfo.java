/*
 * Holds fourteen device fields that Gson serializes under their @SerializedName keys, with equals
 * and hashCode covering all fourteen so instances with the same values are equal and hash alike.
 * Descriptive fields start as "NA", while screen size, identifiers, model, resolution, density and
 * the managed flag start as an empty string.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

/** {@link DeviceInfo} holds the cached information about the device that is serialized into event payloads.
 */
public class DeviceInfo extends CachedJsonObject {
    @SerializedName("device_type")  public String DeviceType = "NA";
    @SerializedName("device_manufacturer")  public String DeviceMfg = "NA";
    @SerializedName("device_screen_size")  public String DeviceScreenSize = "";
    @SerializedName("timezone")  public String DeviceTimeZone = "NA";
    @SerializedName("network_type")  public String DeviceNetworkType = "NA";
    @SerializedName("device_language")  public String DeviceLanguage = "NA";
    @SerializedName("device_os")  public String DeviceOS = "NA";
    /**
     * Identifier, model, display and managed fields from here down default to an empty string
     * rather than "NA", so a test for an unset value here must compare against "", as
     * DeviceScreenSize also requires.
     */
    @SerializedName("ad_id")  public String DeviceAdId = "";
    @SerializedName("did")  public String DID = "";
    @SerializedName("device_id")  public String DEVICE_ID = "";
    @SerializedName("device_model")  public String DEVICE_MODEL = "";
    @SerializedName("resolution")  public String RESOLUTION = "";
    @SerializedName("density")  public String DENSITY = "";
    @SerializedName("is_managed_device") public String IS_MANAGED_DEVICE = "";

    /**
     * Requires exactly the same class, then compares all fourteen fields with Objects.equals; a
     * field added to the class must be added here and in hashCode, or equality and hashing would
     * disagree.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final DeviceInfo compObj = (DeviceInfo) obj;

        return Objects.equals(this.DeviceType, compObj.DeviceType)
                && Objects.equals(this.DeviceMfg, compObj.DeviceMfg)
                && Objects.equals(this.DeviceScreenSize, compObj.DeviceScreenSize)
                && Objects.equals(this.DeviceTimeZone, compObj.DeviceTimeZone)
                && Objects.equals(this.DeviceNetworkType, compObj.DeviceNetworkType)
                && Objects.equals(this.DeviceLanguage, compObj.DeviceLanguage)
                && Objects.equals(this.DeviceOS, compObj.DeviceOS)
                && Objects.equals(this.DeviceAdId, compObj.DeviceAdId)
                && Objects.equals(this.DID, compObj.DID)
                && Objects.equals(this.DEVICE_ID, compObj.DEVICE_ID)
                && Objects.equals(this.DEVICE_MODEL, compObj.DEVICE_MODEL)
                && Objects.equals(this.DENSITY, compObj.DENSITY)
                && Objects.equals(this.RESOLUTION, compObj.RESOLUTION)
                && Objects.equals(this.IS_MANAGED_DEVICE, compObj.IS_MANAGED_DEVICE);
    }

    /**
     * Hashes the same fourteen fields as equals; RESOLUTION and DENSITY come in the opposite order
     * to equals, which keeps the two consistent because only the set of fields must match.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.DeviceType, this.DeviceMfg, this.DeviceScreenSize,
                this.DeviceTimeZone, this.DeviceNetworkType, this.DeviceLanguage, this.DeviceOS,
                this.DeviceAdId, this.DID, this.DEVICE_ID, this.DEVICE_MODEL, this.RESOLUTION,
                this.DENSITY, this.IS_MANAGED_DEVICE);
    }
}
