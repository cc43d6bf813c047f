/*
 * Holds one entry of a recents list, with non-null defaults and a toString that lists all fourteen
 * fields.
 */
package com.symerex.client.rest.data;

public class RecentsListItem
{
	public String recent_id = "";
	public String ref_id = "";
	public String ref_type = "";
	public String duration = "";
	/**
	 * current_stream_position, duration and percent_completed are strings, while completed is a
	 * primitive boolean defaulting to false.
	 */
	public String current_stream_position = "";
	/**
	 * creation_time is a boxed Long defaulting to 0, so it can also hold null, which toString
	 * prints as null.
	 */
	public Long creation_time = 0L;
	public String category = "";
	public boolean completed = false;
	public String em_format = "";
	public String percent_completed = "";
	public String lineup = "";
	public String ottProvider = "";
	public String series_id = "";
	public String shared_ref_id = "";

	@Override
	public String toString()
	{
		return "RecentsListItem{" +
				"recent_id='" + recent_id + '\'' +
				", ref_id='" + ref_id + '\'' +
				", ref_type='" + ref_type + '\'' +
				", duration='" + duration + '\'' +
				", current_stream_position='" + current_stream_position + '\'' +
				", creation_time=" + creation_time +
				", category='" + category + '\'' +
				", completed=" + completed +
				", em_format='" + em_format + '\'' +
				", percent_completed='" + percent_completed + '\'' +
				", lineup='" + lineup + '\'' +
				", ottProvider='" + ottProvider + '\'' +
				", series_id='" + series_id + '\'' +
				", shared_ref_id='" + shared_ref_id + '\'' +
				'}';
	}
}
