/*
 * Realm-stored record of a beacon with the same scalar fields as BeaconInfo plus a string
 * timeStamp, but without the frame map. Every public getter and setter goes through a realmGet$ or
 * realmSet$ accessor from BeaconInfoRealmRealmProxyInterface instead of the field. On a plain
 * instance those accessors just read and write the fields shown here; Realm's generated proxy
 * subclass overrides them to reach the stored row. name is the primary key, while equality and
 * hashing use mac, so two stored records with different names but the same mac compare equal.
 */
package com.evbebex.proximitor.bean;

import io.realm.BeaconInfoRealmRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class BeaconInfoRealm extends RealmObject implements Serializable, BeaconInfoRealmRealmProxyInterface {

    public String mac;
    /**
     * As the primary key, name must be unique among stored BeaconInfoRealm records, even though
     * equals ignores it.
     */
    @PrimaryKey
    public String name;
    public String assetName;
    public String assetId;
    /**
     * Kept as a string; this class neither parses nor checks its format.
     */
    public String timeStamp;
    public int rssi;
    //---------ibeacon和eddstone的属性--
    public String distance;
    public String distanceDesc;
    public int major;
    public int minor;
    public boolean isConnected;
    public int txPower;
    public String uuid;
    // -------------bxp或moko的属性------
    public int batteryPower;
    public int version;
    public String scanRecord;
    public String threeAxis;
    public String temp;
    public String humidity;

    /**
     * Realm instantiates its proxy subclass through this constructor, and the injected context
     * lets the proxy's accessors reach the stored row; a plain new instance is not a proxy and
     * skips this step.
     */
    public BeaconInfoRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public boolean equals(Object obj) {
        try {
            BeaconInfoRealm beacon = (BeaconInfoRealm) obj;
            // Reads mac through the accessor so that a stored object compares its stored value.
            // Any exception, whether from a wrong type, a null argument or a null mac here,
            // returns false.
            return realmGet$mac().equals(beacon.getMac());
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // Uses the same accessor as equals so the hash follows the stored mac; a null mac gives 0.
        return realmGet$mac() == null ? 0 : realmGet$mac().hashCode();
    }


    /**
     * Writes go through realmSet$ so that, on a stored object, the value reaches the database;
     * Realm allows that only inside a write transaction.
     */
    public void setName(String name) {
        realmSet$name(name);
    }


    public void setRssi(int rssi) {
        realmSet$rssi(rssi);
    }



    public void setDistance(String distance) {
        realmSet$distance(distance);
    }

    public void setDistanceDesc(String distanceDesc) {
        realmSet$distanceDesc(distanceDesc);
    }

    public void setMajor(int major) {
        realmSet$major(major);
    }

    public void setMinor(int minor) {
        realmSet$minor(minor);
    }

    /**
     * Stores into the isConnected field through its accessor; the setter name simply drops the
     * "is".
     */
    public void setConnected(boolean connected) {
        realmSet$isConnected(connected);
    }

    public void setTxPower(int txPower) {
        realmSet$txPower(txPower);
    }

    public void setMac(String mac) {
        realmSet$mac(mac);
    }

    public void setUuid(String uuid) {
        realmSet$uuid(uuid);
    }

    public void setBatteryPower(int batteryPower) {
        realmSet$batteryPower(batteryPower);
    }

    public void setVersion(int version) {
        realmSet$version(version);
    }

    public void setScanRecord(String scanRecord) {
        realmSet$scanRecord(scanRecord);
    }

    public void setThreeAxis(String threeAxis) {
        realmSet$threeAxis(threeAxis);
    }

    public void setTemp(String temp) {
        realmSet$temp(temp);
    }

    public void setHumidity(String humidity) {
        realmSet$humidity(humidity);
    }

    @Override
    public String toString() {
        // Prints under the label "BeaconInfo" and leaves out assetName, assetId and timeStamp.
        return "BeaconInfo{" +
                "name='" + realmGet$name() + '\'' +
                ", rssi=" + realmGet$rssi() +
                ", distance='" + realmGet$distance() + '\'' +
                ", distanceDesc='" + realmGet$distanceDesc() + '\'' +
                ", major=" + realmGet$major() +
                ", minor=" + realmGet$minor() +
                ", isConnected=" + realmGet$isConnected() +
                ", txPower=" + realmGet$txPower() +
                ", mac='" + realmGet$mac() + '\'' +
                ", uuid='" + realmGet$uuid() + '\'' +
                ", batteryPower=" + realmGet$batteryPower() +
                ", version=" + realmGet$version() +
                ", scanRecord='" + realmGet$scanRecord() + '\'' +
                ", threeAxis='" + realmGet$threeAxis() + '\'' +
                ", temp='" + realmGet$temp() + '\'' +
                ", humidity='" + realmGet$humidity() + '\'' +
                '}';
    }

    /**
     * Getters read through realmGet$ so a stored object returns the database value, not the field
     * of the Java object.
     */
    public String getMac() {
        return realmGet$mac();
    }

    public String getName() {
        return realmGet$name();
    }

    public int getRssi() {
        return realmGet$rssi();
    }

    public String getDistance() {
        return realmGet$distance();
    }

    public String getDistanceDesc() {
        return realmGet$distanceDesc();
    }

    public int getMajor() {
        return realmGet$major();
    }

    public int getMinor() {
        return realmGet$minor();
    }

    public boolean isConnected() {
        return realmGet$isConnected();
    }

    public int getTxPower() {
        return realmGet$txPower();
    }

    public String getUuid() {
        return realmGet$uuid();
    }

    public int getBatteryPower() {
        return realmGet$batteryPower();
    }

    public int getVersion() {
        return realmGet$version();
    }

    public String getScanRecord() {
        return realmGet$scanRecord();
    }

    public String getThreeAxis() {
        return realmGet$threeAxis();
    }

    public String getTemp() {
        return realmGet$temp();
    }

    public String getHumidity() {
        return realmGet$humidity();
    }

    public String getAssetName() {
        return realmGet$assetName();
    }

    public void setAssetName(String assetName) {
        realmSet$assetName(assetName);
    }

    public String getAssetId() {
        return realmGet$assetId();
    }

    /**
     * timeStamp is the one field with no counterpart in BeaconInfo.
     */
    public String getTimeStamp() {
        return realmGet$timeStamp();
    }

    public void setTimeStamp(String timeStamp) {
        realmSet$timeStamp(timeStamp);
    }

    /**
     * The asset setters sit in this class next to the getters, and like them they go through the
     * accessors.
     */
    public void setAssetId(String assetId) {
        realmSet$assetId(assetId);
    }

    /**
     * On a plain instance each realmGet$ returns its field directly; a Realm proxy replaces these
     * bodies, which is why the public getters call them.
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
    public int realmGet$batteryPower() {
        return batteryPower;
    }

    @Override
    public String realmGet$distance() {
        return distance;
    }

    @Override
    public String realmGet$distanceDesc() {
        return distanceDesc;
    }

    @Override
    public String realmGet$humidity() {
        return humidity;
    }

    @Override
    public boolean realmGet$isConnected() {
        // Backs both isConnected() and toString for the connection flag.
        return isConnected;
    }

    @Override
    public String realmGet$mac() {
        return mac;
    }

    @Override
    public int realmGet$major() {
        return major;
    }

    @Override
    public int realmGet$minor() {
        return minor;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$rssi() {
        return rssi;
    }

    @Override
    public String realmGet$scanRecord() {
        return scanRecord;
    }

    @Override
    public String realmGet$temp() {
        return temp;
    }

    @Override
    public String realmGet$threeAxis() {
        return threeAxis;
    }

    @Override
    public String realmGet$timeStamp() {
        return timeStamp;
    }

    @Override
    public int realmGet$txPower() {
        return txPower;
    }

    @Override
    public String realmGet$uuid() {
        return uuid;
    }

    @Override
    public int realmGet$version() {
        return version;
    }

    /**
     * On a plain instance each realmSet$ only assigns the field, so changes stay in memory until
     * the object is saved to a Realm.
     */
    @Override
    public void realmSet$assetId(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public void realmSet$assetName(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public void realmSet$batteryPower(int batteryPower) {
        this.batteryPower = batteryPower;
    }

    @Override
    public void realmSet$distance(String distance) {
        this.distance = distance;
    }

    @Override
    public void realmSet$distanceDesc(String distanceDesc) {
        this.distanceDesc = distanceDesc;
    }

    @Override
    public void realmSet$humidity(String humidity) {
        this.humidity = humidity;
    }

    @Override
    public void realmSet$isConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    @Override
    public void realmSet$mac(String mac) {
        this.mac = mac;
    }

    @Override
    public void realmSet$major(int major) {
        this.major = major;
    }

    @Override
    public void realmSet$minor(int minor) {
        this.minor = minor;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$rssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public void realmSet$scanRecord(String scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    public void realmSet$temp(String temp) {
        this.temp = temp;
    }

    @Override
    public void realmSet$threeAxis(String threeAxis) {
        this.threeAxis = threeAxis;
    }

    @Override
    public void realmSet$timeStamp(String timeStamp) {
        // Only the setTimeStamp path reaches this field; no other method here assigns it.
        this.timeStamp = timeStamp;
    }

    @Override
    public void realmSet$txPower(int txPower) {
        this.txPower = txPower;
    }

    @Override
    public void realmSet$uuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void realmSet$version(int version) {
        this.version = version;
    }
}
