/*
 * Reads a location once, in the constructor, and keeps it; nothing is updated later. GPS is asked
 * first and the network provider second, stopping at the first one with a last known location.
 * getAddressLine turns that stored position into a street address through a Geocoder, and
 * showSettingsAlert is the way out when no provider is on.
 */
package com.evnenia.entice.shivsena.helpers.location;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import java.util.List;
import java.util.Locale;

/**
 * The phone's position when it is made: the last known location of the GPS provider, else of the
 * network provider. Tracking is enabled when either provider is on; latitude and longitude stay
 * 0 while no location is known (or the app may not read it).
 */
public class GPSTracker {
    private final Context ctx;
    private final Geocoder geocoder;
    private boolean isGPSTrackingEnabled;
    private Location location;
    public double latitude;
    public double longitude;

    public GPSTracker(Context ctx) {
        this.ctx = ctx;
        geocoder = new Geocoder(ctx, Locale.getDefault());
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Set for any enabled provider even when it has no location, so true does not mean
                // latitude and longitude are filled.
                isGPSTrackingEnabled = true;
                try {
                    location = locationManager.getLastKnownLocation(provider);
                } catch (SecurityException ex) {
                    // Without location permission the read throws; that is treated as no location,
                    // and the next provider is tried.
                    location = null;
                }
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // For example, GPS on with no fix and the network on with one leaves the
                    // network's position.
                    break;
                }
            }
        }
    }

    public boolean getIsGPSTrackingEnabled() {
        return isGPSTrackingEnabled;
    }

    /** The first address line at the location, or null when there is none. */
    public String getAddressLine(Context context) {
        if (location == null) {
            return null;
        }
        try {
            // Asks for at most one address; getFromLocation can throw when no geocoding service is
            // reachable, and that gives null below.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
        } catch (Exception ex) {
            return null;
        }
    }

    /** Offers to open the location settings. */
    public void showSettingsAlert() {
        // ctx has to be able to show a dialog, such as an Activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setTitle("Location is off");
        alertDialog.setMessage("Turn on location to fill the address. Open the settings?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ctx.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
