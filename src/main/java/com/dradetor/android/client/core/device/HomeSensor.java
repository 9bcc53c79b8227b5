/*
 * Holds the latest readings of a multi-function sensor: temperature, humidity, light, PM2.5 and
 * air quality. The readings are filled only by applyJson from the Sensor* keys after the base
 * sensor fields are accepted, and the getters return the cached values without any request.
 */
package com.dradetor.android.client.core.device;

import com.dradetor.android.client.constant.DeviceType;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 多功能传感器
 */
public class HomeSensor extends Sensor {
    private static final long serialVersionUID = -2715940497233168304L;

    /**
     * 温度
     */
    private double temperature;

    /**
     * 湿度
     */
    private int humidity;

    /**
     * 亮度（光照强度）
     */
    private int luminosity;

    /**
     * PM2.5指数
     */
    private int pm25;

    /**
     * 空气质量指数
     */
    private int airQuality;

    public HomeSensor(UUID uuid, JSONObject jsonDevice) {
        super(uuid, DeviceType.SENSOR_HOME, jsonDevice);
    }

    @Override
    public synchronized boolean applyJson(JSONObject jsonDevice, boolean allFields) {
        // If the base sensor rejects the JSON, none of the readings change and false is returned.
        if (!super.applyJson(jsonDevice, allFields)) {
            return false;
        }
        // Each reading falls back to its current value, so a report carrying only some keys
        // updates just those readings; before any report they all stay 0.
        temperature = jsonDevice.optDouble("SensorTemperature", temperature);
        humidity = jsonDevice.optInt("SensorHumidity", humidity);
        luminosity = jsonDevice.optInt("SensorLuminosity", luminosity);
        pm25 = jsonDevice.optInt("SensorPM25", pm25);
        airQuality = jsonDevice.optInt("SensorAir", airQuality);
        return true;
    }

    /**
     * 获取温度
     *
     * @return 温度
     */
    public double getTemperature() {
        return temperature;
    }

    /**
     * 获取湿度
     *
     * @return 湿度
     */
    public int getHumidity() {
        return humidity;
    }

    /**
     * 获取亮度（光照强度）
     *
     * @return 亮度
     */
    public int getLuminosity() {
        return luminosity;
    }

    /**
     * 获取PM2.5指数
     *
     * @return PM2.5指数
     */
    public int getPm25() {
        return pm25;
    }

    /**
     * 获取空气质量指数
     *
     * @return 空气质量指数
     */
    public int getAirQuality() {
        return airQuality;
    }
}
