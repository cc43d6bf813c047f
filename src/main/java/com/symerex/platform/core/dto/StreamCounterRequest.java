/*
 * Carries the player-side details of a streaming action, such as product, device, network and
 * stream position. It serves both as a Gson body with snake_case keys and as an Android
 * Parcelable. Callers fill most fields through setters, though studioName has no setter.
 * streamSessionId, hintGuid and both echo addresses can only be cleared. writeToParcel and the
 * Parcel constructor must list the sixteen fields in the same order, because the parcel stores
 * bare values without names.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

/**
 * Request to stream manager corresponding to an action on the media player in the client.
 */
@ApiModel(description = "Request to stream manager corresponding to an action on the media player in the client.")
public class StreamCounterRequest implements Parcelable {
  
  /**
   * Every String field starts as "" and both Long fields as 0. An untouched request therefore
   * carries empty strings and zeros rather than nulls.
   */
  @SerializedName("sku_id")
  private String skuId = "";

  
  @SerializedName("ref_id")
  private String refId = "";

  
  @SerializedName("native_device_id")
  private String nativeDeviceId = "";

  
  @SerializedName("device_type")
  private String deviceType = "";

  
  @SerializedName("device_name")
  private String deviceName = "";

  
  @SerializedName("firmware")
  private String firmware = "";

  
  @SerializedName("transport")
  private String transport = "";

  
  @SerializedName("studio_name")
  private String studioName = "";

  
  /**
   * Boxed Long, so setCurrentStreamPosition(null) is accepted; equals, hashCode and the parcel
   * methods all handle that null without throwing.
   */
  @SerializedName("current_stream_position")
  private Long currentStreamPosition = 0L;

  
  @SerializedName("duration")
  private Long duration = 0L;

  
  @SerializedName("stream_url")
  private String streamUrl = "";

  
  @SerializedName("stream_session_id")
  private String streamSessionId = "";

  
  @SerializedName("network_type")
  private String networkType = "";

  
  @SerializedName("hint_guid")
  private String hintGuid = "";

  
  @SerializedName("echo_ip_v4")
  private String echoIpV4 = "";

  
  @SerializedName("echo_ip_v6")
  private String echoIpV6 = "";


  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StreamCounterRequest streamCounterRequest = (StreamCounterRequest) o;
    // Compares all sixteen fields with Objects.equals, which treats two nulls as equal. A cleared
    // hintGuid therefore equals another cleared one, but not the "" of a fresh request.
    return Objects.equals(this.skuId, streamCounterRequest.skuId) &&
        Objects.equals(this.refId, streamCounterRequest.refId) &&
        Objects.equals(this.nativeDeviceId, streamCounterRequest.nativeDeviceId) &&
        Objects.equals(this.deviceType, streamCounterRequest.deviceType) &&
        Objects.equals(this.deviceName, streamCounterRequest.deviceName) &&
        Objects.equals(this.firmware, streamCounterRequest.firmware) &&
        Objects.equals(this.transport, streamCounterRequest.transport) &&
        Objects.equals(this.studioName, streamCounterRequest.studioName) &&
        Objects.equals(this.currentStreamPosition, streamCounterRequest.currentStreamPosition) &&
        Objects.equals(this.duration, streamCounterRequest.duration) &&
        Objects.equals(this.streamUrl, streamCounterRequest.streamUrl) &&
        Objects.equals(this.streamSessionId, streamCounterRequest.streamSessionId) &&
        Objects.equals(this.networkType, streamCounterRequest.networkType) &&
        Objects.equals(this.hintGuid, streamCounterRequest.hintGuid) &&
        Objects.equals(this.echoIpV4, streamCounterRequest.echoIpV4) &&
        Objects.equals(this.echoIpV6, streamCounterRequest.echoIpV6);
  }

  @Override
  public final int hashCode() {
    // Hashes the same sixteen fields that equals compares, so equal requests always produce the
    // same hash.
    return Objects.hash(skuId, refId, nativeDeviceId, deviceType, deviceName, firmware, transport, studioName, currentStreamPosition, duration, streamUrl, streamSessionId, networkType, hintGuid, echoIpV4, echoIpV6);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StreamCounterRequest {\n");
    
    sb.append("    skuId: ").append(toIndentedString(skuId)).append("\n");
    sb.append("    refId: ").append(toIndentedString(refId)).append("\n");
    sb.append("    nativeDeviceId: ").append(toIndentedString(nativeDeviceId)).append("\n");
    sb.append("    deviceType: ").append(toIndentedString(deviceType)).append("\n");
    sb.append("    deviceName: ").append(toIndentedString(deviceName)).append("\n");
    sb.append("    firmware: ").append(toIndentedString(firmware)).append("\n");
    sb.append("    transport: ").append(toIndentedString(transport)).append("\n");
    sb.append("    studioName: ").append(toIndentedString(studioName)).append("\n");
    sb.append("    currentStreamPosition: ").append(toIndentedString(currentStreamPosition)).append("\n");
    sb.append("    duration: ").append(toIndentedString(duration)).append("\n");
    sb.append("    streamUrl: ").append(toIndentedString(streamUrl)).append("\n");
    sb.append("    streamSessionId: ").append(toIndentedString(streamSessionId)).append("\n");
    sb.append("    networkType: ").append(toIndentedString(networkType)).append("\n");
    sb.append("    hintGuid: ").append(toIndentedString(hintGuid)).append("\n");
    sb.append("    echoIpV4: ").append(toIndentedString(echoIpV4)).append("\n");
    sb.append("    echoIpV6: ").append(toIndentedString(echoIpV6)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  public static String toIndentedString(Object o) {
    // A null field prints as the text "null", which is how a cleared hintGuid or echo address
    // appears. Values containing line breaks get each continuation line indented four spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // The parcel records bare values in call order, and the Parcel constructor reads them back in
    // exactly this order. Adding, removing or moving a field needs the same change in both places.
    out.writeValue(this.skuId);
    out.writeValue(this.refId);
    out.writeValue(this.nativeDeviceId);
    out.writeValue(this.deviceType);
    out.writeValue(this.deviceName);
    out.writeValue(this.firmware);
    out.writeValue(this.transport);
    out.writeValue(this.studioName);
    // writeValue stores a type tag with each value, so a Long comes back as a Long and a null
    // comes back as null.
    out.writeValue(this.currentStreamPosition);
    out.writeValue(this.duration);
    out.writeValue(this.streamUrl);
    out.writeValue(this.streamSessionId);
    out.writeValue(this.networkType);
    out.writeValue(this.hintGuid);
    out.writeValue(this.echoIpV4);
    out.writeValue(this.echoIpV6);
  }

  public static final Parcelable.Creator<StreamCounterRequest> CREATOR = new Parcelable.Creator<StreamCounterRequest>() {
    @Override
    public final StreamCounterRequest createFromParcel(Parcel in) {
      return new StreamCounterRequest(in);
    }

    @Override
    public final StreamCounterRequest[] newArray(int size) {
      return new StreamCounterRequest[size];
    }
  };

  public StreamCounterRequest(Parcel in) {
    // A null class loader is enough for String and Long values. Each cast must match the type
    // written at the same position, or a ClassCastException follows.
    this.skuId = (String) in.readValue(null);
    this.refId = (String) in.readValue(null);
    this.nativeDeviceId = (String) in.readValue(null);
    this.deviceType = (String) in.readValue(null);
    this.deviceName = (String) in.readValue(null);
    this.firmware = (String) in.readValue(null);
    this.transport = (String) in.readValue(null);
    this.studioName = (String) in.readValue(null);
    // A null written at this position reads back as null. The Long fields may therefore be null
    // after unparcelling even though a new instance starts them at 0.
    this.currentStreamPosition = (Long) in.readValue(null);
    this.duration = (Long) in.readValue(null);
    this.streamUrl = (String) in.readValue(null);
    this.streamSessionId = (String) in.readValue(null);
    this.networkType = (String) in.readValue(null);
    this.hintGuid = (String) in.readValue(null);
    this.echoIpV4 = (String) in.readValue(null);
    this.echoIpV6 = (String) in.readValue(null);
  }

  /**
   * Leaves every field at its declared default, ready to be filled through the setters.
   */
  public StreamCounterRequest() {
  }

  /**
   * SKU ID of the product.
   *
   * @param skuId SKU ID of the product.
   */
  public final void setSkuId(String skuId) {
    this.skuId = skuId;
  }

  /**
   * Reference ID of the streaming URL.
   *
   * @param refId Reference ID of the streaming URL.
   */
  public final void setRefId(String refId) {
    this.refId = refId;
  }

  /**
   * Native ID of the device.
   *
   * @param nativeDeviceId Native ID of the device.
   */
  public final void setNativeDeviceId(String nativeDeviceId) {
    this.nativeDeviceId = nativeDeviceId;
  }

  /**
   * Device type of the client.
   *
   * @param deviceType Device type of the client.
   */
  public final void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  /**
   * Name of the client device.
   *
   * @param deviceName Name of the client device.
   */
  public final void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  /**
   * Firmware of the client.
   *
   * @param firmware Firmware of the client.
   */
  public final void setFirmware(String firmware) {
    this.firmware = firmware;
  }

  /**
   * Transport type used.
   *
   * @param transport Transport type used.
   */
  public final void setTransport(String transport) {
    this.transport = transport;
  }

  /**
   * Current position of the stream.
   *
   * @param currentStreamPosition Current position of the stream.
   */
  public final void setCurrentStreamPosition(Long currentStreamPosition) {
    this.currentStreamPosition = currentStreamPosition;
  }

  /**
   * Duration of the stream.
   *
   * @param duration Duration of the stream.
   */
  public final void setDuration(Long duration) {
    this.duration = duration;
  }

  /**
   * Streaming URL.
   *
   * @param streamUrl Streaming URL.
   */
  public final void setStreamUrl(String streamUrl) {
    this.streamUrl = streamUrl;
  }


  /**
   * Resets the stream session ID to an empty string.
   */
  public final void clearStreamSessionId() {
    // Sets the empty string, unlike the three other clear methods, which set null. A cleared
    // session ID therefore still equals the default of a new request.
    this.streamSessionId = "";
  }

  /**
   * Network type of the client.
   *
   * @param networkType Network type of the client.
   */
  public final void setNetworkType(String networkType) {
    this.networkType = networkType;
  }

  /**
   * Clears the hint GUID.
   */
  public final void clearHintGuid() {
    // Sets null rather than the "" default, so afterwards the request no longer equals a fresh one
    // and toString shows null here. With Gson's default settings, a null field is left out of the
    // JSON.
    this.hintGuid = null;
  }

  /**
   * Clears the echo IPv4 address.
   */
  public final void clearEchoIpV4() {
    // As with clearHintGuid, this leaves null rather than the empty default.
    this.echoIpV4 = null;
  }

  /**
   * Clears the echo IPv6 address.
   */
  public final void clearEchoIpV6() {
    // Sets null as well, so after all three clears the request differs from a default one in three
    // fields.
    this.echoIpV6 = null;
  }
}
