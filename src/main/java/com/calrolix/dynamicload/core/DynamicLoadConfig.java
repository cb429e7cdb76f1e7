package com.calrolix.dynamicload.core;

import com.calrolix.dynamicload.entity.UserInfo;

/**
 * What a module screen opened without extras works on.
 */
public class DynamicLoadConfig {
    public static UserInfo userInfo;
}
