/*
 * Runs as a started, unbound service. onCreate registers it with both the GPS and the network
 * providers, each fix then calls onLocationChanged, and onDestroy unregisters it. The beacons come
 * from MainActivity's static beaconListAdapter, so the service writes nothing until that screen
 * has built its list.
 */
package com.evbebex.proximitor.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.evbebex.proximitor.Utils.AppConstants;
import com.evbebex.proximitor.Utils.Utils;
import com.evbebex.proximitor.activity.MainActivity;
import com.evbebex.proximitor.bean.BeaconInfo;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to the phone's location and, on each fix, stores it in Firestore as the last location
 * ("lastLocation/{beacon name}") of every beacon in MainActivity's current list.
 */
public class LocationManagerService extends Service implements LocationListener {

    /**
     * Passed to each provider as about 10 s and 10 m between updates.
     */
    private static final long MIN_TIME_MS = 10 * 1000;
    private static final float MIN_DISTANCE_M = 10;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Both requests share one try, so if the GPS request throws (no permission, or no such
            // provider), the network request is never made and the service runs without updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e("Location", "No location updates: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (MainActivity.beaconListAdapter == null) {
            return;
        }
        // One map is built per fix and written for every beacon, so all of them get the same
        // coordinates and time.
        Map<String, Object> lastLocation = new HashMap<>();
        lastLocation.put("latitude", location.getLatitude());
        lastLocation.put("longitude", location.getLongitude());
        lastLocation.put("timeStamp", Utils.getCurrentDate(AppConstants.dateFormat));
        for (BeaconInfo beaconInfo : MainActivity.beaconListAdapter.getItems()) {
            // set replaces the whole document keyed by the beacon's name, so beacons with equal
            // names overwrite each other, and each fix costs one write per beacon.
            FirebaseFirestore.getInstance().collection("lastLocation").document(beaconInfo.getName()).set(lastLocation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
