// Stand-in for Google Play services' FusedLocationProviderClient: the last known location and updates come from
// Android's LocationManager (GPS, else network); the last location is handed back as a real Task.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private String provider() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(locationManager.getLastKnownLocation(provider()));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            int updates;

            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                if (++updates >= request.getNumUpdates()) {
                    locationManager.removeUpdates(this);
                }
            }
        };
        // Updates come from one LocationManager provider with a minimum distance of zero and the
        // request's priority unused, whereas Play services fuses sources by priority and honours
        // the request's smallest displacement.
        locationManager.requestLocationUpdates(provider(), request.getInterval(), 0f, listener, looper);
        return Tasks.forResult(null);
    }
}
