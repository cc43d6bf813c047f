/*
 * Describes the UI element a user picked as string JSON fields for a navigation log payload:
 * section, index, tile type and name, filter, template and list ids, and position. Every mutator
 * starts with resetNavigationInfo, so each call describes only the current selection and nothing
 * carries over from the previous one. getTileType turns content metadata into the tile type label
 * that three of the mutators store.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.epg.LiveFilter;
import com.symerex.client.connect.core.log.CachedJsonObject;
import com.symerex.client.util.StringUtils;

import java.util.Objects;

import filters.DataListItem;

public class NavigationInfo extends CachedJsonObject {

    @SerializedName("catalog_section")
    public String CatalogSection;

    @SerializedName("selected_index")
    public String SelectedIndex;

    @SerializedName("tile_type")
    public String TileType;

    @SerializedName("tile_name")
    public String TileName;

    @SerializedName("filters")
    public String Filters;

    @SerializedName("template_id")
    public String TemplateID;

    @SerializedName("datalist_id")
    public String DatalistID;

    @SerializedName("tile_position")
    public String ItemPosition;

    public NavigationInfo() {
        resetNavigationInfo();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        NavigationInfo that = (NavigationInfo) obj;
        return Objects.equals(Filters, that.Filters) &&
                Objects.equals(SelectedIndex, that.SelectedIndex) &&
                Objects.equals(TileType, that.TileType) &&
                Objects.equals(TileName, that.TileName) &&
                Objects.equals(CatalogSection, that.CatalogSection) &&
                Objects.equals(TemplateID, that.TemplateID) &&
                Objects.equals(DatalistID, that.DatalistID) &&
                Objects.equals(ItemPosition, that.ItemPosition);
    }
    @Override
    public int hashCode() {
        return Objects.hash(Filters, SelectedIndex, TileType, TileName, CatalogSection, TemplateID, DatalistID, ItemPosition);
    }
    /**
     * Filters becomes "category:" followed by the display name, so "Sports" gives
     * "category:Sports". When the name is empty, Filters becomes an empty string, not "NA".
     * selectedFilter must be non-null.
     */
    public void logFilterSelected(LiveFilter selectedFilter) {
        resetNavigationInfo();
        StringBuilder sb = new StringBuilder();
        if(StringUtils.isNotEmpty(selectedFilter.display_name)) {
            sb.append("category:").append(selectedFilter.display_name);
        }
        Filters = sb.toString();
        CatalogSection = "NA";
    }

    /**
     * Text fields default to "NA", while the two numeric positions, SelectedIndex and
     * ItemPosition, default to empty strings.
     */
    public void resetNavigationInfo() {
        Filters = "NA";
        SelectedIndex = "";
        TileType = "NA";
        TileName = "NA";
        CatalogSection = "NA";
        TemplateID = "NA";
        DatalistID = "NA";
        ItemPosition = "";
    }

    /**
     * Records a tile inside a data list; TileName and SelectedIndex keep their reset defaults.
     * Both arguments must be non-null.
     */
    public void update(ContentData data, DataListItem dataList) {
        resetNavigationInfo();
        TileType = NavigationInfo.getTileType(data);
        TemplateID = dataList.templateId;
        DatalistID = dataList.dataListId;
        ItemPosition = String.valueOf(dataList.position);
    }

    /**
     * Records only the tile type and title; the list, index and section fields stay at their reset
     * defaults.
     */
    public void update(ContentData data) {
        resetNavigationInfo();
        TileType = NavigationInfo.getTileType(data);
        TileName = data.title;
    }

    /**
     * Records a tile picked from a titled catalog section, with the index as decimal text, so 5
     * becomes "5".
     */
    public void updateTileInfo(int selectedIndex, ContentData data, String sectionTitle) {
        resetNavigationInfo();
        SelectedIndex = String.valueOf(selectedIndex);
        TileType = getTileType(data);
        TileName = data.title;
        CatalogSection = sectionTitle;
    }

    /**
     * Like the other overload, but the caller supplies the type and name; CatalogSection stays
     * "NA".
     */
    public void updateTileInfo(int selectedIndex, String tileType, String contentName) {
        resetNavigationInfo();
        SelectedIndex = String.valueOf(selectedIndex);
        TileType = tileType;
        TileName = contentName;
    }

    /**
     * Returns a string describing the tile type of the given content.
     */
    public static String getTileType(ContentData contentData) {
        // The content's type is checked first, and only types outside the five listed fall through
        // to contentType. A PROFILE_RECOMMENDATION source changes only the series and movie
        // labels: a SERIES from that source gives "recommended show", otherwise "vod show". A null
        // type throws NullPointerException at the switch.
        final boolean isProfileRecommendation = (contentData.sourceType == ContentDataSource.Type.PROFILE_RECOMMENDATION);

        switch (contentData.type) {
            case NETWORK:
                return "network";
            case OFFER:
                return "offers";
            case CHANNEL:
                return "live channel";
            case PROGRAM:
                return "live content";
            case SERIES:
                return isProfileRecommendation ? "recommended show" : "vod show";
            default:
                // Any contentType other than MOVIE or MUSIC reports "vod clip".
                switch (contentData.contentType) {
                    case MOVIE:
                        return isProfileRecommendation ? "recommended movie" : "vod movie";
                    case MUSIC:
                        return "music";
                    default:
                        return "vod clip";
                }
        }
    }
}
