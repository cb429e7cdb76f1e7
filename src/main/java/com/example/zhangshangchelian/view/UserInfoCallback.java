/*
 * User screen: a caller fills in name, password, service and login type, reads a value and a code,
 * and receives a User.
 */
package com.example.zhangshangchelian.view;

import com.calrolix.ffb.desnnetlib.entity.User;

public interface UserInfoCallback {
    void setUserName(String userName);

    void setPassword(String password);

    void setServiceName(String serviceName);

    void setLoginType(String loginType);

    String getValue();

    String getCode();

    void onUserLoaded(User user);
}
