package com.evbebex.proximitor.bean;

/**
 * One saved T&H record read from a beacon: its time as "yyyy-MM-dd HH:mm:ss", and temperature and
 * humidity formatted as "0.0".
 */
public class TemperatureData {

    public String time;
    public String temperature;
    public String humidity;

    public TemperatureData(String time, String temperature, String humidity) {
        this.time = time;
        this.temperature = temperature;
        this.humidity = humidity;
    }
}
