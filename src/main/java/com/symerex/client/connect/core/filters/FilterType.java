package com.symerex.client.connect.core.filters;

/**
 * Filters enum to contain all of the filter types that are supported.
 *
 */
public enum FilterType
{
  // Pack filters
  MY_PACKS("filter_my_packs"),
  FREE("filter_free"),
  PREMIUM("filter_premium"),
  DRM_TABLET("filter_tablet"),
  ALL("filter_all"),

  // Parental
  RATING_KIDS("filter_rating_kids"),
  RATING_FAMILY("filter_rating_family"),
  RATING_TEENS("filter_rating_teens"),
  RATING_ADULT("filter_rating_adult"),
  RATING_NO_RATING("filter_rating_no_rating");

  private final String mValue;

  private FilterType(String value)
  {
    mValue = value;
  }

  /**
   * Returns the string value of this filter type
   */
  public final String getValue()
  {
    return mValue;
  }
};
