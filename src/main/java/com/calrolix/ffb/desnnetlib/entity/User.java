package com.calrolix.ffb.desnnetlib.entity;

import android.content.Context;

import com.example.ZhongxingLib.utils.UserUtils;

/**
 * The login user. Building one saves it as the current user; a user id of "-1" means not logged
 * in yet, and mds is the session key the login answers ("init" before).
 */
public class User {
    private String userId;
    private String userName;
    private String psw;
    private String serviceUrl;
    private String serviceName;
    private String mds;
    private String serverPrefix;
    private String loginType;
    private boolean auto;
    private boolean saved;
    /** The push server's address; only the login answer carries it. */
    private String socketHost;
    private int socketPort;

    public User(Context context, String userId, String userName, String psw, String serviceUrl, String serviceName,
                String mds, String serverPrefix, String loginType, boolean auto, boolean saved) {
        this.userId = userId;
        this.userName = userName;
        this.psw = psw;
        this.serviceUrl = serviceUrl;
        this.serviceName = serviceName;
        this.mds = mds;
        this.serverPrefix = serverPrefix;
        this.loginType = loginType;
        this.auto = auto;
        this.saved = saved;
        UserUtils.saveUser(context, this);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPsw() {
        return psw;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getMds() {
        return mds;
    }

    public String getSocketHost() {
        return socketHost;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public String getServerPrefix() {
        return serverPrefix;
    }

    public String getLoginType() {
        return loginType;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isSaved() {
        return saved;
    }
}
