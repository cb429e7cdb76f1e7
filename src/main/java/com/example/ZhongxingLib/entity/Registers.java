/*
 * Carries the fields of one registration as a plain mutable holder: each field has a getter and a
 * setter, and no field is checked or derived.
 */
package com.example.ZhongxingLib.entity;

/**
 * A registration: the device's phone, device id, plate and password, and the service URL it goes to.
 */
public class Registers {
    /**
     * The service URL the registration goes to is set like the other fields rather than fixed.
     */
    private String url;
    private String phone;
    private String deviceId;
    private String carNum;
    /**
     * pwd is stored and returned exactly as set.
     */
    private String pwd;

    public String getUrl() {
        return url;
    }

    public String getPhone() {
        return phone;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getPwd() {
        return pwd;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
