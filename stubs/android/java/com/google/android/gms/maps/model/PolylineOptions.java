// Stand-in for Google Maps' PolylineOptions: the fluent description of a line handed to GoogleMap.addPolyline.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    float width = 10f;
    int color = 0xFF000000;
    boolean geodesic;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }
}
