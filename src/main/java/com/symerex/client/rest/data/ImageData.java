/*
 * Describes one image: an id, a display name and the list of formats it exists in. The five string
 * constants name kinds of image, and equality and hashing use all three fields.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ImageData
{
	public static final String PRIMARY_IMAGE = "primary";
	public static final String BANNER_IMAGE = "banner";
	public static final String POSTER_IMAGE = "poster";
	public static final String THUMBNAIL_IMAGE = "thumbnail";
	public static final String WALLPAPER_IMAGE = "wallpaper";

	public List<String> formats = new ArrayList<>();
	public String id = "";
	public String name = "";

	public ImageData()
	{
	}

	public ImageData(String id, String format, String name)
	{
		// Collections.singletonList gives a fixed-size list, so calling add or remove on formats
		// of an object built this way throws UnsupportedOperationException.
		this(id, Collections.singletonList(format), name);
	}

	public ImageData(String id, List<String> formats, String name)
	{
		this.id = id;
		this.formats = formats;
		this.name = name;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		ImageData imageData = (ImageData) o;
		return Objects.equals(formats, imageData.formats) && Objects.equals(id, imageData.id) && Objects.equals(name, imageData.name);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(formats, id, name);
	}
}
