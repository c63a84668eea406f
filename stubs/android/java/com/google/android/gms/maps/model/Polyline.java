// Stand-in for Google Maps' Polyline: a line kept by the stand-in GoogleMap; it draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    /**
     * Made by GoogleMap.addPolyline.
     */
    public Polyline() {
    }

    /**
     * Kept only: the stand-in map draws no lines.
     */
    public void setPoints(List<LatLng> points) {
    }
}
