// Stand-in for Google Maps' CameraUpdate: a camera move, either to a point at a zoom level or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The point the camera centres on; for a bounds update, the centre of the bounds.
     */
    public LatLng getTarget() {
        return target;
    }

    /**
     * The zoom level, or NaN for a bounds update (the real map derives it from the view size).
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * The bounds to fit, or null for a point update.
     */
    public LatLngBounds getBounds() {
        return bounds;
    }
}
