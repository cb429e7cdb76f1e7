/*
 * Application object that, in onCreate, starts log collection, the Baidu map SDK, the socket
 * client and a push message listener, then registers the app tag and login screen with NetConfig.
 * Push messages with base id "1" carry a JSON array of alarm records. The listener passes the
 * first record to showAlarmNotification, which refreshes AppConfig from the saved user, posts a
 * system notification that opens AlarmBySortIdAct and speaks the alarm text through the shared
 * voiceManager. isTopActivity is a separate helper that compares the current task's root activity
 * with a class name.
 */
package com.example.zhangshangchelian;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetConfig;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.DXSocketLib.Data;
import com.example.DXSocketLib.SocketClient;
import com.example.DXSocketLib.core.SocketInitializer;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.enums.AlarmTypeEnum;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.AlarmBySortIdAct;
import com.example.zhangshangchelian.view.act.LoginAct;
import com.ffb.voice.manager.VoiceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.linker.logcollector.LogCollector;
import com.zg118.service.MessageListener;
import com.zg118.service.XNService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 应用程序入口
 */
public class MyApplication extends Application {

    /**
     * 推送通知的回调接口
     */
    public interface PushCallback {
    }

    /**
     * Null until initVoiceAndService runs; showAlarmNotification checks it before speaking.
     */
    private VoiceManager voiceManager;
    /**
     * 推送回调监听
     */
    private PushCallback pushListener = null;

    /**
     * 初始化日志收集模块
     */
    private void initLogCollector() {
        LogCollector.upload(false);
    }

    /**
     * 初始化语音播报，服务
     */
    private void initVoiceAndService() {
        // Assigned before the listener below is registered, so alarms delivered through that
        // listener find the voice manager already set.
        voiceManager = VoiceManager.getInstance(getApplicationContext());

        // 开启service配置
        XNService.setMessageListener(new MessageListener() {
            @Override
            public void onMessage(String baseId, String tmpStringMessage) {
                LogUtil.d("tester", "tmpStringMessage--" + tmpStringMessage);
                Gson gs = new Gson();
                switch (baseId) {
                    case "1":
                        // For a Collection type token Gson builds an ArrayList, which is what lets
                        // the result be held in an ArrayList variable.
                        ArrayList<Data> datas = gs.fromJson(tmpStringMessage, new TypeToken<Collection<Data>>() {
                        }.getType());

                        if (datas != null) {
                            // An empty array produces no notification; for a non-empty one only
                            // the first record is used and the rest are ignored.
                            if (datas.size() == 0)
                                return;

                            String classity = datas.get(0).getClassify();
                            String fullName = datas.get(0).fullName;
                            // A non-empty name gets a colon so it reads as a prefix: "A123"
                            // becomes "A123:", and the title then reads "A123:" followed by the
                            // alarm name.
                            if (TextUtils.isEmpty(fullName)) {
                                fullName = "";
                            } else {
                                fullName = fullName + ":";
                            }

                            showAlarmNotification(classity, fullName);
                        }
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 显示报警通知
     *
     * @param sortId    报警类型
     * @param vehicleno 设备号
     */
    @SuppressLint("NewApi")
    public void showAlarmNotification(String sortId, String vehicleno) {

        User user = UserUtils.getUser(MyApplication.this);
        // Same refresh as BaseAct.loadUserConfig, done here because this runs in the Application
        // where no activity may be open.
        if (user != null && !user.getUserId().equals("-1")) {
            AppConfig.appId = user.getServiceName();
            AppConfig.appTag = user.getServerPrefix();
            AppConfig.serverUrl = user.getServiceUrl();
            AppConfig.userType = user.getLoginType();
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 针对android 8.0版本以上设备，增加此功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "0" must match the one passed to the builder below, because on
            // Android 8.0 and later a notification posted to a channel that does not exist is not
            // shown.
            String id = "0";
            String name = "ALLEN_NOTIFICATION";
            // Low importance means no sound, and lights and vibration are off too; the spoken text
            // below is the audible part of the alert.
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

            mChannel.enableLights(false);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);

            NotificationManager mNotificationManagerV8 = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManagerV8.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(MyApplication.this, "0");

        Intent intent = new Intent(getApplicationContext(), AlarmBySortIdAct.class);
        intent.putExtra("isPush", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new alarm
        // replaces the extras of the earlier one; Android 12 and later require a mutability flag
        // such as FLAG_IMMUTABLE.
        PendingIntent contentItent = PendingIntent.getActivity(MyApplication.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotifyBuilder.setContentIntent(contentItent)
                .setSmallIcon(R.drawable.ic_logo1)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(getApplicationContext().getString(R.string.app_name))
                .setContentTitle(vehicleno + (AlarmTypeEnum.getName(sortId) != -1 ? getApplicationContext().getString(AlarmTypeEnum.getName(sortId)) : AlarmTypeEnum.getRemarts(sortId)))
                .setContentText(vehicleno + (AlarmTypeEnum.getContent(sortId) != -1 ? getApplicationContext().getString(AlarmTypeEnum.getContent(sortId)) : AlarmTypeEnum.getRemarts
                        (sortId)));


        Notification notification = mNotifyBuilder.build();
        // 语音播报报警内容
        if (voiceManager != null) {
            // The spoken text is the content text without the vehicle prefix.
            voiceManager.speak(AlarmTypeEnum.getContent(sortId) != -1 ? getApplicationContext()
                    .getString(AlarmTypeEnum.getContent(sortId)) : AlarmTypeEnum.getRemarts(sortId));
        }
        // 点击后自动消失
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // With the fixed id 1, a new alarm replaces a notification still on screen instead of
        // adding another.
        mNotificationManager.notify(1, notification);
    }

    /**
     * 判断某一Activity是否为当前任务的根Activity
     *
     * @param activityName 要判断的Activity名字
     */
    public boolean isTopActivity(Context mContext, String activityName) {
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested; a null or empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo != null && tasksInfo.size() > 0) {
            // baseActivity is the task's root activity, and getClassName returns the fully
            // qualified name, so activityName must be given in that form.
            if (activityName.equals(tasksInfo.get(0).baseActivity
                    .getClassName())) {
                return true;
            } else
                return false;
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed as soon as the base context is attached, before onCreate and
        // before any code that loads classes from secondary dex files.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogCollector.setDebugMode(true);
        // init comes before initLogCollector, which calls upload on the same collector.
        LogCollector.init(getApplicationContext(), "", null);
        initLogCollector();
        LogUtil.isDebug = false;


        SDKInitializer.initialize(getApplicationContext());
        // The socket layer is initialised before SocketClient.start is called on it.
        SocketInitializer.init(getApplicationContext());
        SocketClient.start(getApplicationContext());
        initVoiceAndService();


        // The tag here is the same one the request classes pass to their APIs.
        NetConfig.init("xyZhangshangchelian", LoginAct.class);

    }


    @Override
    public void onTerminate() {

        super.onTerminate();
    }

}
