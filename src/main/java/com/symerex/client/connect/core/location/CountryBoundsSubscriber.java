/*
 * Decides whether a device location falls inside any of a list of polygons and emits Boolean.TRUE
 * or Boolean.FALSE to its single subscriber. Each polygon is checked with an even-odd crossing
 * count. On the first hit it records a "yes" location-info event, stores a new LocationInfo on the
 * checker and emits TRUE. A miss emits FALSE and records nothing.
 */
package com.symerex.client.connect.core.location;

import android.location.Location;

import androidx.media3.exoplayer.KindHolder;

import app.geo.LocationInfo;
import rx.SingleSubscriber;

import com.symerex.client.connect.core.location.data.CountryInformation;
import com.symerex.client.util.StringUtils;

import java.util.List;

public final class CountryBoundsSubscriber implements rx.Single.OnSubscribe {

    public final LocationChecker locationChecker;
    public final Location location;

    public CountryBoundsSubscriber(final LocationChecker locationChecker, final Location location) {
        this.locationChecker = locationChecker;
        this.location = location;
    }

    @Override
    public final void call(Object o) {
        SingleSubscriber subscriber = (SingleSubscriber) o;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        List areas = (List) new KindHolder(locationChecker.context).d;
        boolean insideArea = false;
        if (StringUtils.hasItems(areas)) {
            // Each area is a polygon: latitudes in [0], longitudes in [1]
            for (Object area : areas) {
                double[][] polygon = (double[][]) area;
                double[] latitudes = polygon[0];
                int count = latitudes.length;
                double[] longitudes = polygon[1];
                boolean inside = false;
                int previous = count - 1;
                // Even-odd test: each edge runs from vertex previous to vertex current, starting
                // with the closing edge from the last vertex to the first. A polygon with no
                // vertices never enters the loop and counts as outside.
                for (int current = 0; current < count; current++) {
                    // The half-open test (one end strictly below the point's longitude, the other
                    // at or above it) counts a vertex lying exactly on that longitude once. It
                    // also guarantees the two longitudes differ, so the division below is never by
                    // zero.
                    if ((longitudes[current] < longitude && longitudes[previous] >= longitude) || (longitudes[previous] < longitude && longitudes[current] >= longitude)) {
                        double startLatitude = latitudes[current];
                        // Interpolates the edge's latitude at the point's longitude and toggles
                        // when that crossing lies below the point. Example: a square with lat
                        // {0,0,10,10} and lon {0,10,10,0}, and the point (5,5). Edge 0→1 crosses
                        // at latitude 0, which is below 5, so it toggles; edge 2→3 crosses at 10
                        // and does not. One crossing means inside.
                        if ((latitudes[previous] - startLatitude) * ((longitude - longitudes[current]) / (longitudes[previous] - longitudes[current])) + startLatitude < latitude) {
                            inside = !inside;
                        }
                    }
                    previous = current;
                }
                if (inside) {
                    insideArea = true;
                    break;
                }
            }
        }
        if (insideArea) {
            String yes = "yes";
            // Mock locations still count as inside; they are only marked with " (M)" in the
            // recorded text and with the mock flag of the stored info.
            LocationChecker.recordLocationInfo(location.isFromMockProvider()? yes + " (M)" : yes);

            CountryInformation country = new CountryInformation();
            LocationInfo info = new LocationInfo("", country, location.isFromMockProvider());
            locationChecker.setCurrentLocation(info);
            subscriber.onSuccess(Boolean.TRUE);
        } else {
            subscriber.onSuccess(Boolean.FALSE);
        }
    }
}
