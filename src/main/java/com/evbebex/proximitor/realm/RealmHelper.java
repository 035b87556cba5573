/*
 * Stores and reads scanned beacons (BeaconInfoRealm) and linked beacons (LinkedBeacon) in Realm.
 * The constructor opens the default instance and keeps it for the object's lifetime. Saving,
 * fetching and the serial-number lookup use that field. Realm instances are confined to the thread
 * that opened them, so a helper belongs to its constructing thread.
 */
package com.evbebex.proximitor.realm;

import com.evbebex.proximitor.bean.BeaconInfoRealm;
import com.evbebex.proximitor.bean.LinkedBeacon;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class RealmHelper {

    Realm realm;

    public RealmHelper() {
        this.realm = Realm.getDefaultInstance();
    }

    public void saveBeaconToDatabase(BeaconInfoRealm serviceDetailsRealm) {
        realm.beginTransaction();
        // insertOrUpdate overwrites a row with the same primary key instead of adding a second
        // one.
        realm.insertOrUpdate(serviceDetailsRealm);
        realm.commitTransaction();
    }

    public ArrayList<BeaconInfoRealm> fetchScannedBeacons() {
        RealmResults<BeaconInfoRealm> beaconData = realm.where(BeaconInfoRealm.class).findAll();
        // copyFromRealm returns detached objects, so callers can keep them after the Realm closes.
        return (ArrayList<BeaconInfoRealm>) realm.copyFromRealm(beaconData);
    }

    public LinkedBeacon getAssetNameFromSerialNumber(String serialNumber) {
        // Returns a live managed object, or null when no LinkedBeacon with this serial number has
        // a status below 2.
        return realm.where(LinkedBeacon.class).equalTo("deviceSerialNumber", serialNumber).lessThan("status", 2).findFirst();
    }

    public void deleteLinkedData() {
        // These delete methods open their own default instance rather than using the field, and
        // close it when the transaction is committed.
        Realm myRealm = Realm.getDefaultInstance();
        myRealm.beginTransaction();
        myRealm.delete(LinkedBeacon.class);
        myRealm.commitTransaction();
        myRealm.close();
    }

    public void deleteSavedBeaconData() {
        Realm myRealm = Realm.getDefaultInstance();
        myRealm.beginTransaction();
        myRealm.delete(BeaconInfoRealm.class);
        myRealm.commitTransaction();
        myRealm.close();
    }

    public void deleteRecordFromLinkedTable(LinkedBeacon beacon) {
        Realm myRealm = Realm.getDefaultInstance();
        myRealm.beginTransaction();
        // beacon must be a managed object, such as one returned by getAssetNameFromSerialNumber.
        beacon.deleteFromRealm();
        myRealm.commitTransaction();
        myRealm.close();
    }

    public void deleteAll() {
        Realm myRealm = Realm.getDefaultInstance();
        myRealm.beginTransaction();
        myRealm.deleteAll();
        myRealm.commitTransaction();
        myRealm.close();
    }
}
