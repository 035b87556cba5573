/*
 * Realm-stored link between an asset (its id and name) and a device serial number, identified by
 * linkedId and carrying an int status. The public getters and setters delegate to realmGet$ and
 * realmSet$ accessors, which on a plain instance read and write the package-private fields. A
 * Realm proxy subclass overrides those accessors to reach the stored row. Unlike the beacon
 * classes, this class does not override equals or hashCode, so two instances compare by identity.
 */
package com.evbebex.proximitor.bean;

import io.realm.LinkedBeaconRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class LinkedBeacon extends RealmObject implements LinkedBeaconRealmProxyInterface {


    String assetId;
    String assetName;
    /**
     * Primary key, so each stored LinkedBeacon needs a distinct linkedId.
     */
    @PrimaryKey
    String linkedId;
    int status;
    String deviceSerialNumber;

    /**
     * Same as the beacon record: context injection runs only when Realm builds this object as its
     * proxy subclass.
     */
    public LinkedBeacon() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAssetId() {
        return realmGet$assetId();
    }

    public void setAssetId(String assetId) {
        realmSet$assetId(assetId);
    }

    public String getAssetName() {
        return realmGet$assetName();
    }

    public void setAssetName(String assetName) {
        realmSet$assetName(assetName);
    }

    public String getLinkedId() {
        return realmGet$linkedId();
    }


    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    /**
     * Goes through the accessor like every other setter, so on a stored object it targets the
     * primary key column.
     */
    public void setLinkedId(String linkedId) {
        realmSet$linkedId(linkedId);
    }

    public String getDeviceSerialNumber() {
        return realmGet$deviceSerialNumber();
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        realmSet$deviceSerialNumber(deviceSerialNumber);
    }

    /**
     * These accessors are the only code that touches the fields directly; everything else calls
     * them so that Realm proxies can take over.
     */
    @Override
    public String realmGet$assetId() {
        return assetId;
    }

    @Override
    public String realmGet$assetName() {
        return assetName;
    }

    @Override
    public String realmGet$deviceSerialNumber() {
        return deviceSerialNumber;
    }

    @Override
    public String realmGet$linkedId() {
        return linkedId;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$assetId(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public void realmSet$assetName(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public void realmSet$deviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    @Override
    public void realmSet$linkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }
}
