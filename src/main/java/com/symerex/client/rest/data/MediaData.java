/*
 * Holds the media attributes of a content item as strings and carries them between Android
 * components through Parcel, writing and reading the six fields in one fixed order. Gson fills
 * providerId from the JSON key provider_id.
 */
package com.symerex.client.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MediaData implements Parcelable
{
	public String artifact_type;
	public String media_class;
	public String media_id;
	public String media_aspect_ratio;
	public String duration;
	@SerializedName("provider_id")
	public String providerId;

	public MediaData()
	{
		artifact_type = "";
		media_class = "";
		media_id = "";
		media_aspect_ratio = "";
		duration = "";
		providerId = "";
	}

	/**
	 * Leaves providerId null, unlike the no-argument constructor, which sets every field to an
	 * empty string.
	 */
	public MediaData(String artifact_type, String media_class, String media_id, String media_aspect_ratio, String duration)
	{
		this.artifact_type = artifact_type;
		this.media_class = media_class;
		this.media_id = media_id;
		this.media_aspect_ratio = media_aspect_ratio;
		this.duration = duration;
	}

	/**
	 * Leaves both duration and providerId null.
	 */
	public MediaData(String artifact_type, String media_class, String media_id, String media_aspect_ratio)
	{
		this.artifact_type = artifact_type;
		this.media_class = media_class;
		this.media_id = media_id;
		this.media_aspect_ratio = media_aspect_ratio;
	}

	/**
	 * Reads the six strings in exactly the order writeToParcel writes them. Adding or reordering a
	 * field on one side without the other shifts every later value into the wrong field.
	 */
	public MediaData(Parcel in)
	{
		artifact_type = in.readString();
		media_class = in.readString();
		media_id = in.readString();
		media_aspect_ratio = in.readString();
		duration = in.readString();
		providerId = in.readString();
	}

	/**
	 * Android unmarshals Parcelable objects through this static CREATOR field, which here
	 * delegates to the Parcel constructor.
	 */
	public static final Creator<MediaData> CREATOR = new Creator<MediaData>()
	{
		@Override
		public MediaData createFromParcel(Parcel in)
		{
			return new MediaData(in);
		}

		@Override
		public MediaData[] newArray(int size)
		{
			return new MediaData[size];
		}
	};

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MediaData mediaData = (MediaData) o;
		// providerId takes no part in equals or hashCode, so two objects that differ only in
		// provider compare equal.
		return Objects.equals(artifact_type, mediaData.artifact_type) && Objects.equals(media_class, mediaData.media_class) && Objects.equals(media_id, mediaData.media_id) && Objects.equals(media_aspect_ratio, mediaData.media_aspect_ratio) && Objects.equals(duration, mediaData.duration);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(artifact_type, media_class, media_id, media_aspect_ratio, duration);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(artifact_type);
		dest.writeString(media_class);
		dest.writeString(media_id);
		dest.writeString(media_aspect_ratio);
		dest.writeString(duration);
		dest.writeString(providerId);
	}

	@Override
	public String toString()
	{
		// Prints only media_class, media_id and providerId.
		return "MediaData{" +
				"media_class='" + media_class + '\'' +
				", media_id='" + media_id + '\'' +
				", providerId='" + providerId + '\'' +
				'}';
	}
}
