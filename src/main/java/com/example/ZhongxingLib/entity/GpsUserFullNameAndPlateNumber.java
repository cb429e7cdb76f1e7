/*
 * Holds a car's owner details: full name, plate number, sim, and contact name and phone, all
 * read-only through getters.
 */
package com.example.ZhongxingLib.entity;

/**
 * The owner fields of a car.
 */
public class GpsUserFullNameAndPlateNumber {
    private String fullName;
    private String platenumber;
    private String sim;
    private String linkname;
    private String linktel;

    public String getFullName() {
        return fullName;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public String getSim() {
        return sim;
    }

    public String getLinkname() {
        return linkname;
    }

    public String getLinktel() {
        return linktel;
    }
}
