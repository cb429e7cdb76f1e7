package com.example.ZhongxingLib.entity;

import com.google.gson.Gson;

/**
 * The display config of a user type.
 */
public class UserTypeConfig {
    private String name;

    /** a copy as another class, field by field of the same name */
    public <T> T cloneTo(Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), type);
    }
}
