package com.example.ZhongxingLib.entity;

import java.util.List;
import java.util.TreeMap;

/**
 * The cars of one customer: key is the customer's name, groups and records the counts of its
 * groups and cars.
 */
public class DeviceListByCustomId {
    private int groups;
    private String key;
    private int records;
    private List<CarInfo> carInfos;

    public int getGroups() {
        return groups;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public List<CarInfo> getCarInfos() {
        return carInfos;
    }

    public void setCarInfos(List<CarInfo> carInfos) {
        this.carInfos = carInfos;
    }

    /** the cars to show on the map */
    public List<CarInfo> getMoreCarToMap() {
        return carInfos;
    }

    /** the cars by sim id */
    public TreeMap<String, CarInfo> getTreeMapCarInfo() {
        TreeMap<String, CarInfo> map = new TreeMap<>();
        for (CarInfo car : carInfos) {
            map.put(car.getSim_id(), car);
        }
        return map;
    }
}
