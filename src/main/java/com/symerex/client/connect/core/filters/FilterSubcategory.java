/*
 * The constructor sets id and name; afterwards only the display name and category can change.
 * category is transient, so serialization skips it and setCategory must link it again.
 */
package com.symerex.client.connect.core.filters;

/**
 * One choice of a filter category, read from the client config's filter metadata; its search
 * value lists the backend values it stands for, comma-separated.
 */
public class FilterSubcategory
{
  // Display name, id and search value
  private String name;
  private String id;
  /**
   * Nothing in this class sets it, so an object built with the constructor returns null from
   * getSearchValue.
   */
  private String search_value;

  // The category this choice belongs to
  private transient FilterCategory category;

  public FilterSubcategory(String id, String name)
  {
    this.id = id;
    this.name = name;
  }

  public String getId()
  {
    return id;
  }

  public String getDisplayName()
  {
    return name;
  }

  public void setDisplayName(String name)
  {
    this.name = name;
  }

  public String getSearchValue()
  {
    return search_value;
  }

  public FilterCategory getCategory()
  {
    return category;
  }

  public void setCategory(FilterCategory category)
  {
    this.category = category;
  }
}
