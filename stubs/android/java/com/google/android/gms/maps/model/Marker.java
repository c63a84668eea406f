// Stand-in for Google Maps' Marker: a marker kept by the stand-in GoogleMap, with its id and options.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final MarkerOptions options;

    /**
     * Made by GoogleMap.addMarker, which hands out the ids.
     */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /**
     * Kept only: the stand-in map shows no info windows.
     */
    public void showInfoWindow() {
    }

    /**
     * Does nothing here; Google Maps closes the marker's open info window.
     */
    public void hideInfoWindow() {
    }
}
