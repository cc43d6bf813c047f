// Stand-in for the AWS SDK's RegionUtils: looks a region up by name.
package com.amazonaws.regions;

public final class RegionUtils {
    private RegionUtils() {
    }

    public static Region getRegion(String regionName) {
        // Knows only the regions listed in this stub's Regions, so any other name gives null.
        for (Regions region : Regions.values()) {
            if (region.getName().equals(regionName)) {
                return new Region(regionName, "amazonaws.com");
            }
        }
        return null;
    }
}
