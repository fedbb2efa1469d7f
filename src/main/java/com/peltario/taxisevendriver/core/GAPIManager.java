/*
 * Connects a Google API client for fused location and fans each fix out to a set of registered
 * listeners. Updates are requested only while at least one listener is registered, the client is
 * connected and fine location permission is granted. They are removed when the last listener
 * leaves or the connection is suspended or fails. Listeners are held weakly, so a caller must keep
 * its own reference or it silently stops receiving fixes.
 */
package com.peltario.taxisevendriver.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class GAPIManager {
    /**
     * Used for both interval and fastest interval, so fixes arrive no more often than every 30
     * seconds.
     */
    private static final long LOCATION_REQUESTS_INTERVAL_MILLIS = 30 * 1000; // 30 sec

    private GoogleApiClient mClient;
    /**
     * Set by the connection callbacks; addLocationListener uses it to decide whether it may start
     * updates itself or must leave that to onConnected.
     */
    private boolean mIsConnected;
    /**
     * True only between a successful requestLocationUpdates and the matching removal, so
     * stopLocationUpdates never removes updates that were not requested.
     */
    private boolean mIsLocationCallbackSet;
    private Context mContext;
    private LocationRequest mLocationRequest;
    private final Set<LocationListener> mLocationListeners = Collections.newSetFromMap(new WeakHashMap<LocationListener, Boolean>());
    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            mIsConnected = true;
            // Listeners added before the connection completed could not start updates, so they are
            // started here.
            if (mLocationListeners.size() > 0)
                startLocationUpdates();
        }

        @Override
        public void onConnectionSuspended(int i) {
            mIsConnected = false;
            stopLocationUpdates();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            mIsConnected = false;
            stopLocationUpdates();
        }
    };

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (LocationListener listener: mLocationListeners) {
                // новый экземпляр location, чтобы небыло портачи
                listener.onLocationChanged(new Location(location));
            }
        }
    };

    public GAPIManager(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Argument must not be null");

        mContext = context;
        mClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();
        mClient.connect();

        mLocationRequest = new LocationRequest()
                .setInterval(LOCATION_REQUESTS_INTERVAL_MILLIS)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setSmallestDisplacement(0f)
                .setFastestInterval(LOCATION_REQUESTS_INTERVAL_MILLIS);
    }

    /**
     * Если разрешение отсутвует, то он вернет null
     * */
    public Location getLastLocation() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
            return LocationServices.FusedLocationApi.getLastLocation(mClient);
        return null;
    }

    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mIsLocationCallbackSet = true;
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mClient,
                    mLocationRequest,
                    mLocationListener);
        }
    }

    private void stopLocationUpdates() {
        if (mIsLocationCallbackSet) {
            mIsLocationCallbackSet = false;
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mClient,
                    mLocationListener);
        }
    }

    public void addLocationListener(LocationListener listener, boolean fireFirstLocation) {
        // The listener is kept even without permission, so it still gets fixes once onConnected or
        // a later add starts updates with permission granted.
        mLocationListeners.add(listener);
        // порядок важен, первые изменения потом старт
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (fireFirstLocation)
                listener.onLocationChanged(getLastLocation());

            // Only the first listener starts updates; later ones share the running request, and
            // when not yet connected onConnected starts them instead.
            if (mIsConnected && mLocationListeners.size() == 1) {
                startLocationUpdates();
            }
        }
    }

    public void removeLocationListener(LocationListener listener) {
        mLocationListeners.remove(listener);
        if (mLocationListeners.size() == 0) {
            stopLocationUpdates();
        }
    }

    /**
     * Pushes the last known fix, possibly null, to every listener at once without waiting for the
     * next 30-second update.
     */
    public void tryGetLastLocation() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            for (LocationListener listener: mLocationListeners)
                listener.onLocationChanged(getLastLocation());
        }
    }

    /**
     * GAPI Доступно ли устройство и пользователь для работы
     * */
    public boolean isOk() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS;
    }

    public Dialog getUserErrorDialog(Activity activity) {
        int errorType = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        // The status code doubles as the request code delivered back to the activity's
        // onActivityResult.
        return GooglePlayServicesUtil.getErrorDialog(errorType, activity, errorType);
    }
}
