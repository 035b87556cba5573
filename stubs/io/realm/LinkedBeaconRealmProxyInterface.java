// Stand-in for Realm's generated accessor interface of LinkedBeacon.
package io.realm;

public interface LinkedBeaconRealmProxyInterface {
    String realmGet$assetId();
    String realmGet$assetName();
    String realmGet$deviceSerialNumber();
    String realmGet$linkedId();
    int realmGet$status();
    void realmSet$assetId(String value);
    void realmSet$assetName(String value);
    void realmSet$deviceSerialNumber(String value);
    void realmSet$linkedId(String value);
    void realmSet$status(int value);
}
