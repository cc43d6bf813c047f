package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Stream manager response indicating the operation was successful on the server.
 */
@ApiModel(description = "Stream manager response indicating the operation was successful on the server.")
public class StreamCounterResponse implements Parcelable {
  
  @SerializedName("id")
  private String id = "";

  
  /**
   * The keep alive time defaults to 0 when the JSON omits the field. If the JSON holds an explicit
   * null, Gson sets the field to null.
   */
  @SerializedName("keep_alive_time")
  private Long keepAliveTime = 0L;

  
  /**
   * This is null when the response has no URL signing block, so callers of getUrlSigning must
   * check for null.
   */
  @SerializedName("url_signing")
  private UrlSigning urlSigning = null;


  /** The stream session's id, which later keep-alive and stop calls name. */
  public final String getId() {
    return id;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StreamCounterResponse streamCounterResponse = (StreamCounterResponse) o;
    // UrlSigning is compared through its own equals.
    return Objects.equals(this.id, streamCounterResponse.id) &&
        Objects.equals(this.keepAliveTime, streamCounterResponse.keepAliveTime) &&
        Objects.equals(this.urlSigning, streamCounterResponse.urlSigning);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(id, keepAliveTime, urlSigning);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StreamCounterResponse {\n");
    
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    keepAliveTime: ").append(toIndentedString(keepAliveTime)).append("\n");
    sb.append("    urlSigning: ").append(toIndentedString(urlSigning)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  public static String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Max. time (in milliseconds) before which the next heartbeat has to be sent to the server.
   *
   * @return keepAliveTime Max. time (in milliseconds) before which the next heartbeat has to be sent to the server.
   *
   */
  @ApiModelProperty(value = "Max. time (in milliseconds) before which the next heartbeat has to be sent to the server.")
  public final Long getKeepAliveTime() {
    return keepAliveTime;
  }


  /**
   * URL signing parameters for a successful play response.
   *
   * @return urlSigning URL signing parameters for a successful play response.
   *
   */
  @ApiModelProperty(value = "URL signing parameters for a successful play response.")
  public final UrlSigning getUrlSigning() {
    return urlSigning;
  }


  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // The write order must match the read order in the Parcel constructor: id, keep alive time,
    // url signing.
    out.writeValue(this.id);
    out.writeValue(this.keepAliveTime);
    out.writeValue(this.urlSigning);
  }

  public static final Parcelable.Creator<StreamCounterResponse> CREATOR = new Parcelable.Creator<StreamCounterResponse>() {
    @Override
    public final StreamCounterResponse createFromParcel(Parcel in) {
      return new StreamCounterResponse(in);
    }

    @Override
    public final StreamCounterResponse[] newArray(int size) {
      return new StreamCounterResponse[size];
    }
  };

  public StreamCounterResponse(Parcel in) {
    this.id = (String) in.readValue(null);
    this.keepAliveTime = (Long) in.readValue(null);
    // The UrlSigning class loader is passed so that the nested object can be rebuilt.
    this.urlSigning = (UrlSigning) in.readValue(UrlSigning.class.getClassLoader());
  }

  public StreamCounterResponse() {
  }
}
