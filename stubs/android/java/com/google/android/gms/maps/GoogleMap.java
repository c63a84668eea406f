// Stand-in for Google Maps' GoogleMap: draws nothing; keeps the markers and lines it is given so they can be read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {

        /**
         * @return true if the click is consumed; otherwise the map opens the marker's info window
         */
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;
    private int nextMarkerId;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Removes every marker and line. Marker ids are not reused.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * Kept only: the stand-in map has no camera.
     */
    public void moveCamera(CameraUpdate update) {
    }

    /**
     * Does nothing here, unlike Google Maps, which moves the camera gradually.
     */
    public void animateCamera(CameraUpdate update) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        // The options are dropped here, so the line keeps no points, width or colour, unlike
        // Google Maps, whose polyline takes them from the options.
        Polyline polyline = new Polyline();
        polylines.add(polyline);
        return polyline;
    }

    /* ----- read back (the stand-in's own, for tests) ----- */

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Clicks a marker as a tap on the map would: the listener comes first, and an unconsumed
     * click opens the marker's info window.
     */
    public void clickMarker(Marker marker) {
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
        }
    }
}
