package com.calrolix.ffb.basemapdesn.utils;

/**
 * 当前地图的区域("cn" 国内 / "en" 国外), 由 MapTypeUtils.getMapType 写入
 */
public class MapConfig {
    public static String currentArea = "cn";
}
