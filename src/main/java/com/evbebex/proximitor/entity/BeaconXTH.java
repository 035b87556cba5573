package com.evbebex.proximitor.entity;

/**
 * Temperature (℃) and humidity (%) read from a T&H frame, formatted as "0.0".
 */
public class BeaconXTH {

    public String temperature;
    public String humidity;
}
