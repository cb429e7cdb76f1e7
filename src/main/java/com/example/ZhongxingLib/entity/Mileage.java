package com.example.ZhongxingLib.entity;

/**
 * The mileage of one car on one day, in km.
 */
public class Mileage {
    private double mileage;
    private String fullName;
    private String macid;

    public double getMileage() {
        return mileage;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMacid() {
        return macid;
    }
}
