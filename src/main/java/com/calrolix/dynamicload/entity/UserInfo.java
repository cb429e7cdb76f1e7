package com.calrolix.dynamicload.entity;

import java.io.Serializable;

/**
 * The login and car handed to a screen of another module (Google map, send command).
 */
public class UserInfo implements Serializable {
    public String serviceUrl;
    public String userName;
    public String psw;
    /** the car's sim id, "" for none */
    public String macId;
    public String mds;
    public String userId;
    public String carUserName;
    public String productType;

    public UserInfo(String serviceUrl, String userName, String psw, String macId, String mds) {
        this.serviceUrl = serviceUrl;
        this.userName = userName;
        this.psw = psw;
        this.macId = macId;
        this.mds = mds;
    }
}
