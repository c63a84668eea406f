// Stand-in for Google Maps' UiSettings: keeps the gesture and zoom-control switches of a GoogleMap.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean allGesturesEnabled = true;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
