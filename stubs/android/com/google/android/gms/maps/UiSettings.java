// Stand-in for Google Maps' UiSettings: the map's on-screen controls, which the stand-in does not draw.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
