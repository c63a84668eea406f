/*
 * Distance helpers built on Android's Location.distanceBetween, one for the app's WorldCoordinates
 * and one for Maps LatLng. Two proximity tests build on them and treat any null point as not
 * close. All distances are in meters.
 */
package de.beltarix.vimcar.util;

import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import de.beltarix.vimcar.model.WorldCoordinates;

public class LocationUtils {

    /**
     *
     * @param firsPoint
     * @param secondPoint
     * @return distance in meters
     */
    public static float distanceBetween(WorldCoordinates firsPoint, WorldCoordinates secondPoint) {
        // Location.distanceBetween writes the distance into index 0 and the bearings into indices
        // 1 and 2; only index 0 is returned.
        float[] distance = new float[3];
        Location.distanceBetween(firsPoint.getLatitude(), firsPoint.getLongitude(), secondPoint.getLatitude(), secondPoint.getLongitude(), distance);
        return distance[0];
    }

    /**
     *
     * @param firsPoint
     * @param secondPoint
     * @return distance in meters
     */
    public static float distanceBetween(LatLng firsPoint, LatLng secondPoint) {
        float[] distance = new float[3];
        Location.distanceBetween(firsPoint.latitude, firsPoint.longitude, secondPoint.latitude, secondPoint.longitude, distance);
        return distance[0];
    }

    /**
     *
     * @param firsPoint
     * @param secondPoint
     * @param radiusInMeters
     * @return true if two non-null, non-equal points are closer than radiusInMeters, false otherwise
     */
    public static boolean closeEnoughButNotEqualsOrNull(@Nullable WorldCoordinates firsPoint,
                                                        @Nullable WorldCoordinates secondPoint,
                                                        int radiusInMeters) {
        // The null and equality checks short-circuit before any distance is computed. For example,
        // points 40 m apart with a radius of 50 give true, while two equal points give false even
        // though their distance is 0.
        return !(firsPoint == null || secondPoint == null || firsPoint.equals(secondPoint))
                && distanceBetween(firsPoint, secondPoint) < radiusInMeters;
    }

    public static boolean closeEnoughButNotNull(@Nullable WorldCoordinates firsPoint,
                                                @Nullable WorldCoordinates secondPoint,
                                                int radiusInMeters) {

        // Unlike the method above, equal points count as close, because a distance of 0 is below
        // any positive radius. A radius of 0 or less always gives false.
        return !(firsPoint == null || secondPoint == null)
                && distanceBetween(firsPoint, secondPoint) < radiusInMeters;
    }

    private LocationUtils() {
        throw new AssertionError("No instances");
    }

}
