/*
 * Holds one shared, mutable record of device, app and session fields that toString turns into JSON
 * through a Gson from GsonUtil. Callers fill it through the setters and read it back as JSON, with
 * keys taken from each field's SerializedName. String fields start as null and number fields start
 * as 0. The object has no locks, so callers on different threads must order their own writes.
 */
package com.ixrorel.basic.bean;

import com.google.gson.annotations.SerializedName;
import com.ixrorel.basic.gson.GsonUtil;

/**
 * 设备信息（单例）
 * Sent as JSON in request header p; token is the signed-in user's access token.
 */
public class DeviceBean {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares and
     * changes this one object. Gson skips static fields by default, so this reference never
     * appears in the JSON.
     */
    private static final DeviceBean instance = new DeviceBean();

    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("androidId")
    private String androidId;
    @SerializedName("imei")
    private String imei;
    @SerializedName("language")
    private String language;
    @SerializedName("systemVersion")
    private String systemVersion;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("model")
    private String model;
    @SerializedName("channel")
    private String channel;
    /**
     * width and height are primitives, so an unset size is written as 0 and is never left out.
     */
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("macAddress")
    private String macAddress;
    @SerializedName("network")
    private int network;
    /**
     * The Java name accessToken goes out under the JSON key "token". Renaming the field keeps that
     * key, but editing the annotation changes it.
     */
    @SerializedName("token")
    private String accessToken;
    /**
     * latitude and longitude default to 0.0, so a location that was never set is sent as 0 and is
     * not left out.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public static DeviceBean getInstance() {
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * JSON of this bean, as sent in header p.
     */
    @Override
    public String toString() {
        // Builds a new Gson on each call. GsonUtil's builder does not enable serializeNulls, so
        // null strings are dropped. For example, with only deviceId set, the JSON holds deviceId
        // plus width, height, network, latitude and longitude, all 0.
        return GsonUtil.createGson().toJson(this);
    }
}
