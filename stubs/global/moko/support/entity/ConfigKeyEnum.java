// Stand-in for the beacon vendor's BLE SDK: the keys of config orders (this stand-in's own numbering).
package global.moko.support.entity;

public enum ConfigKeyEnum {
    GET_CONNECTABLE(0x10),
    GET_DEVICE_TIME(0x11),
    SET_DEVICE_TIME(0x12),
    GET_TH_PERIOD(0x13),
    SET_TH_EMPTY(0x14);

    public final int configKey;

    ConfigKeyEnum(int configKey) {
        this.configKey = configKey;
    }

    /** The key with that byte value, or null when there is none. */
    public static ConfigKeyEnum fromConfigKey(int configKey) {
        for (ConfigKeyEnum key : values()) {
            if (key.configKey == configKey) {
                return key;
            }
        }
        return null;
    }
}
