package com.symerex.client.connect.core.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to represent a filter top level category
 */
public class FilterCategory
{
  // Filter sub-categories
  public List<FilterSubcategory> subcategories;

  // Display name and id
  private String name;
  private String id;
  private String search_key;

  // Filter type
  private Type mType;

  /**
   * Only the id is set here; name, search key and type stay null until set, and the search key has
   * no setter in this class.
   */
  public FilterCategory(String id)
  {
    this.id = id;
    this.subcategories = new ArrayList<FilterSubcategory>();
  }

  /**
   * Duplicates are kept, since the list does no checking of its own.
   */
  public void addSubcategory(FilterSubcategory sub)
  {
    subcategories.add(sub);
  }

  /**
   * @return String the display name for this category
   */
  public String getDisplayName()
  {
    return name;
  }

  /**
   * @return String the id for the config category
   */
  public String getId()
  {
    return id;
  }

  /**
   * @return String the search key for the config category
   */
  public String getSearchKey()
  {
    return search_key;
  }

  /**
   * @return List<FilterSubcategory> all of the sub-categories for this filter category
   */
  public List<FilterSubcategory> getSubcategories()
  {
    return subcategories;
  }

  /**
   * @return Type this filter category's type
   */
  public Type getType()
  {
    return mType;
  }

  /**
   * Sets the display name
   * @param name
   */
  public void setDisplayName(String name)
  {
    this.name = name;
  }

  /**
   * @param type of the filter category
   */
  public void setType(Type type)
  {
    this.mType = type;
  }

  /**
   * Filter type enum
   *
   */
  public enum Type
  {
    /**
     * Each constant carries a string key, but this enum has no getter for it.
     */
    FILTER_CAT_CONTENT("filter_cat_content"), FILTER_CAT_AVAILABLE_ON(
        "filter_cat_available_on"), FILTER_CAT_TV_GENRE("filter_cat_tv_genre"), FILTER_CAT_MUSIC_GENRE(
        "filter_cat_music_genre"), FILTER_CAT_PARENTAL("filter_cat_parental");

    private final String mValue;

    private Type(String value)
    {
      mValue = value;
    }
  };

  /**
   * Two categories are equal when both id and type match; the display name and subcategories are
   * ignored.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null || getClass() != o.getClass())
      return false;

    FilterCategory that = (FilterCategory) o;

    // Throws if id is null, although the constructor accepts a null id.
    return id.equals(that.id) && mType == that.mType;
  }

  @Override
  public int hashCode()
  {
    // Combines id and type the same way equals compares them, so equal categories hash alike; a
    // null type counts as 0.
    int result = id.hashCode();
    result = 31 * result + (mType != null ? mType.hashCode() : 0);
    return result;
  }
}
