package com.calrolix.ffb.basemapdesn.entity;

/**
 * 当前使用的地图来源: mapType 为 MapTypeUtils.defaultMapType 或 googleMapType
 */
public class MapSource {
    private String mapType;

    public String getMapType() {
        return mapType;
    }
}
