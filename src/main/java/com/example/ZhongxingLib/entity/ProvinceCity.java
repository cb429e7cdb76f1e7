package com.example.ZhongxingLib.entity;

/**
 * A province or city of the city data.
 */
public class ProvinceCity {
    public String Id;
    public String AreaName;
}
