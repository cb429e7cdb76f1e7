package com.calrolix.ffb.basemapdesn.utils;

/**
 * 请求服务器时使用的地图坐标类型("BAIDU" / "GOOGLE"), 由 MapTypeUtils.getMapType 写入
 */
public class MapSettings {
    public static String mapKey = "BAIDU";
}
