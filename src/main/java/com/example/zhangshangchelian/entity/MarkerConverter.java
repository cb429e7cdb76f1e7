package com.example.zhangshangchelian.entity;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.CarInfo;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns cars into the marker data the map helpers draw.
 */
public class MarkerConverter {

    /**
     * Marks the cars as cars of the multi-car map, so their markers are drawn as one of many.
     */
    public static void setCars(List<CarInfo> cars) {
        for (CarInfo car : cars) {
            car.setMore(true);
        }
    }

    public static TreeMap<String, MarkerDataEntity> toMarkers(TreeMap<String, CarInfo> cars) {
        TreeMap<String, MarkerDataEntity> markers = new TreeMap<String, MarkerDataEntity>();
        for (Map.Entry<String, CarInfo> entry : cars.entrySet()) {
            markers.put(entry.getKey(), fromCarInfo(entry.getValue()));
        }
        return markers;
    }

    public static MarkerDataEntity fromCarInfo(CarInfo car) {
        MarkerDataEntity entity = new MarkerDataEntity();
        entity.setId(car.getSim_id());
        entity.setName(car.getUser_name());
        entity.setLat(car.getLat());
        entity.setLng(car.getLng());
        entity.setDirection(car.getHangxiang());
        entity.setUserType(car.getProduct_type());
        entity.setInfo(car.getMotionDescription());
        entity.setMore(car.isMore());
        return entity;
    }
}
