/*
 * Holds one private name, readable only through getName; there is no setter.
 */
package com.calrolix.ffb.basemapdesn.entity;

/**
 * 用户类型配置(地图模块), 由 UserTypeConfig.cloneTo 按同名字段复制得到
 */
public class BMUserTypeConfig {
    private String name;

    public String getName() {
        return name;
    }
}
