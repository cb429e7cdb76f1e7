/*
 * Gathers helpers used across the app. Token, account and map-type storage delegate to library
 * utilities, and the OBD flag is read from the app's own SharedPreferences. The class also
 * provides an empty-string check, connectivity, share and logging helpers. Every member except
 * openMap is static; openMap needs the object from getInstance. openMap reads the map type kept by
 * MapTypeUtils to choose between the Google map activity and MainActivity.
 */
package com.example.zhangshangchelian.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.basemapdesn.utils.MapTypeUtils;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleMapJSMarkersAct;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.net.api.TokenStore;
import com.example.ZhongxingLib.utils.AccountUtils;
import com.example.ZhongxingLib.utils.AppVersionUtils;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.view.act.MainActivity;

/**
 * 获取一些设置的类
 */
public class AppHelper {
    private static AppHelper instance;

    /**
     * private construct
     */
    private AppHelper() {

    }

    /**
     * AppHelper instance
     *
     * @return instance
     */
    public static AppHelper getInstance() {
        // Created on the first call and reused afterwards, with no locking.
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * 保存token
     */
    public static void saveToken(final Context context, final String token) {
        TokenStore.save(context, token);
    }

    /**
     * 获取token
     */
    public static String getToken(final Context context) {
        return TokenStore.get(context);
    }


    /**
     * 根据类型设置map的使用类型
     */
    public static void setMapType(Context context, boolean setGoogleType) {
        MapTypeUtils.getInstance().setMapType(context, setGoogleType);
    }

    /**
     * get mapType
     */
    public static String getMapType(Context context) {
        return MapTypeUtils.getMapType(context);
    }

    /**
     * getIsOBDDevice
     */
    public static String isObdDevice(Context context) {
        // The preference file is named after the package. "0" is returned when the key was never
        // written.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String isOBDDevice = sp.getString("isOBDDevice", "0");
        return isOBDDevice;
    }

    public static void saveAccount(Context context, String account) {
        AccountUtils.save(context, account);
    }

    public static String getAccount(Context context) {
        return AccountUtils.get(context);
    }

    /**
     * 检查给定的字符串是否为 null 或空的
     */
    public static boolean isEmpty(String src) {
        // Besides null and the empty string, the literal text "null" counts as empty, so a value
        // of "null" is treated as missing. Whitespace such as " " does not count as empty.
        return null == src || src == "" || src.length() == 0
                || src.equals("") || src.equals("null");
    }

    public static boolean isConnected(final Context activity) {
        return MapTypeUtils.getInstance().isConnected(activity);
    }

    /**
     * Logs a refresh of the track or playback tab.
     */
    public static void onRefreshClicked(Context context) {
        // Only writes a debug log tagged with the caller's class name.
        LogUtil.d("onRefreshClicked", context.getClass().getSimpleName());
    }

    public static void shareApp(final Context context, boolean isSilent,
                                String platformToShare, String textToShare) {
        IsLastAppVersion info = AppVersionUtils.getLastAppVersion(context);
        // Both the share link and the value used as image URL must be present. If either is empty,
        // nothing is shown.
        if (isEmpty(info.getShareLink())) {
            return;
        }
        if (isEmpty(info.getShareQcode())) {
            return;
        }
        String shareUrl = info.getShareLink();
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_logo1, context
                .getResources().getString(R.string.app_name));
        // The app name wrapped in "#" is reused as title, comment, site and venue name, while the
        // share link fills every URL slot.
        oks.setTitle("#" + context.getResources().getString(R.string.app_name) + "#");
        oks.setTitleUrl(shareUrl);
        oks.setText(textToShare);
        oks.setUrl(shareUrl);
        oks.setImageUrl(info.getShareQcode());
        oks.setComment("#" + context.getResources().getString(R.string.app_name) + "#");
        oks.setSite("#" + context.getResources().getString(R.string.app_name) + "#");
        oks.setSiteUrl(shareUrl);
        oks.setVenueName("#" + context.getResources().getString(R.string.app_name) + "#");
        oks.setVenueDescription(textToShare);
        oks.setSilent(isSilent);
        // A null platform leaves the platform unset on the share object.
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.show(context);
    }
    /**
     * 按当前地图类型打开对应的地图界面
     */
    public void openMap(Context context, User user) {
        // Called before currentMapType is compared, and its return value is unused. A map type
        // that matches neither constant opens nothing.
        getMapType(context);
        if (MapTypeUtils.currentMapType.equals(MapTypeUtils.googleMapType)) {
            // The Google map activity receives the user's service URL, name, password, mds and id
            // bundled as one UserInfo extra.
            UserInfo userInfo = new UserInfo(user.getServiceUrl(), user.getUserName(), user.getPsw(), "", user.getMds());
            userInfo.userId = user.getUserId();
            Intent intent = new Intent(context, GoogleMapJSMarkersAct.class);
            intent.putExtra("userInfo", userInfo);
            context.startActivity(intent);
        } else if (MapTypeUtils.currentMapType.equals(MapTypeUtils.defaultMapType)) {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }
    }
}
