package com.calrolix.ffb.basemapdesn.entity;

/**
 * 当前使用的地图来源
 */
public class MapSource {
}
