package com.example.ZhongxingLib.entity;

/**
 * A service provider the app can log in to.
 */
public class Services {
    private String describe_en;
    private String serverPrefix;
    private String serverURL;

    public String getDescribe_en() {
        return describe_en;
    }

    public String getServerPrefix() {
        return serverPrefix;
    }

    public String getServerURL() {
        return serverURL;
    }
}
