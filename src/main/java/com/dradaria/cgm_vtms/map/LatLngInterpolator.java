package com.dradaria.cgm_vtms.map;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
    /**
     * Interpolates between two positions.
     *
     * @param fraction the fraction of the way from a to b
     * @param a        the start position
     * @param b        the end position
     * @return the interpolated position
     */
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Linear interpolation that wraps the longitude across the dateline.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Latitude is interpolated linearly and never wrapped, because it cannot cross the
            // dateline.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = b.longitude - a.longitude;
            // shortest path crosses the dateline.
            if (Math.abs(lng) > 180) {
                // For a.longitude 170 and b.longitude -170 the delta -340 becomes +20, so the
                // marker moves east through 180 instead of west. The result can exceed 180 (190 at
                // fraction 1), and LatLng normalizes it back.
                lng -= Math.signum(lng) * 360;
            }
            lng = lng * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
