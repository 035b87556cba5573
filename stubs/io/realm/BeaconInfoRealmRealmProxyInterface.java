// Stand-in for Realm's generated accessor interface of BeaconInfoRealm.
package io.realm;

public interface BeaconInfoRealmRealmProxyInterface {
    String realmGet$assetId();
    String realmGet$assetName();
    int realmGet$batteryPower();
    String realmGet$distance();
    String realmGet$distanceDesc();
    String realmGet$humidity();
    boolean realmGet$isConnected();
    String realmGet$mac();
    int realmGet$major();
    int realmGet$minor();
    String realmGet$name();
    int realmGet$rssi();
    String realmGet$scanRecord();
    String realmGet$temp();
    String realmGet$threeAxis();
    String realmGet$timeStamp();
    int realmGet$txPower();
    String realmGet$uuid();
    int realmGet$version();
    void realmSet$assetId(String assetId);
    void realmSet$assetName(String assetName);
    void realmSet$batteryPower(int batteryPower);
    void realmSet$distance(String distance);
    void realmSet$distanceDesc(String distanceDesc);
    void realmSet$humidity(String humidity);
    void realmSet$isConnected(boolean isConnected);
    void realmSet$mac(String mac);
    void realmSet$major(int major);
    void realmSet$minor(int minor);
    void realmSet$name(String name);
    void realmSet$rssi(int rssi);
    void realmSet$scanRecord(String scanRecord);
    void realmSet$temp(String temp);
    void realmSet$threeAxis(String threeAxis);
    void realmSet$timeStamp(String timeStamp);
    void realmSet$txPower(int txPower);
    void realmSet$uuid(String uuid);
    void realmSet$version(int version);
}
