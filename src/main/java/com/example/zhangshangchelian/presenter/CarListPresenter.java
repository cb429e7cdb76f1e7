/*
 * Loads the vehicle list for a map and tree screen and reloads it on a countdown driven by a
 * Handler. Construction sets the countdown to 1 and requests user type configs, which come back
 * through onConfigsLoaded and go to view.onListLoaded. startTimer posts message 2 at once. Each
 * message ticks the countdown and posts the next one a second later. When the countdown reaches
 * zero, loadCarList runs, and its reply is turned into markers on a background thread and given to
 * onMapsLoaded. stopTimer drops pending ticks, and restartTimer resets the countdown to 1 so the
 * next tick loads.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.net.request.DeviceListByCustomIdRequest;
import com.example.ZhongxingLib.utils.SettingUtils;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.entity.MarkerConverter;
import com.example.zhangshangchelian.view.TreeMapListCallback;
import com.example.zhangshangchelian.view.act.CarTreeListAct;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class CarListPresenter extends UserTypePresenter {

    private final TreeMapListCallback view;
    /**
     * Seconds left until the next load. The constructor overwrites the initial 10 with 1. Any
     * value outside 1..refresh interval is reset by the handler.
     */
    private int countdown = 10;
    private Context context;

    public CarListPresenter(TreeMapListCallback view, Context context) {
        super(context);
        this.view = view;
        this.context = context;
        countdown = 1;
        loadUserTypeConfigs();
    }


    /**
     * Pending ticks are removed first so that only one chain of delayed messages runs; otherwise
     * each call would add another tick per second. The first message carries arg1 0, so a load it
     * triggers is a non-refresh request.
     */
    public void startTimer() {
        handler.removeMessages(2);
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    /**
     * refreshFlag 1 means refresh and any other value means not. When CarTreeListAct.selectedIndex
     * is 0, the logged-in user's id replaces the stored token and is saved as the new token. For
     * any other index, the stored token is sent.
     */
    public void loadCarList(int refreshFlag) {
        boolean refresh = refreshFlag == 1;
        String userId = AppHelper.getToken(context);
        if (CarTreeListAct.selectedIndex == 0) {
            User user = UserUtils.getUser(context);
            userId = user.getUserId();
            AppHelper.saveToken(context, userId);
        }
        String key = MapSettings.mapKey;
        AppHelper.getMapType(context);
        DeviceListByCustomIdRequest.request(context, userId, key, refresh,new RequestCallback() {


            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                CarListPresenter.this.showMessage(context, data);
            }

            @Override
            public void onSuccess(List dataList) {
                // An empty reply ends here with no view call. The conversion runs on a new thread,
                // and onMapsLoaded is called on that thread.
                if (dataList.size() == 0) {
                    return;
                }
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the car list and the keyed TreeMap come from element 0. setCars
                        // receives the list before toMarkers converts the map.
                        List<CarInfo> carList = ((DeviceListByCustomId) dataList.get(0)).getMoreCarToMap();
                        TreeMap<String, CarInfo> carLists = ((DeviceListByCustomId) dataList.get(0)).getTreeMapCarInfo();
                        MarkerConverter.setCars(carList);
                        TreeMap<String, MarkerDataEntity> markList = MarkerConverter.toMarkers(carLists);
                        view.onMapsLoaded(markList);
                    }
                });
                thread.start();

            }
        });
    }

    /**
     * Forwards the converted configs from UserTypePresenter to the view unchanged.
     */
    @Override
    void onConfigsLoaded(List<HashMap<String, BMUserTypeConfig>> configs) {
        view.onListLoaded(configs);
    }

    /**
     * 停止倒计时刷新
     */
    public void stopTimer() {
        handler.removeMessages(2);
    }

    /**
     * With countdown 1, the first tick decrements it to 0 and loads immediately.
     */
    public void restartTimer() {
        countdown = 1;
        startTimer();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that creates the presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    int refreshFlag = msg.arg1;
                    int refreshTime = SettingUtils.getRefreshInterval(context);
                    // Trace with an interval of 10: a tick at countdown 1 sets it to 0 and loads.
                    // The next tick finds 0 and resets it to 10. Ten more ticks bring it to 0
                    // again and load, so loads come about every 11 seconds. If the interval is 0
                    // or less, the condition never holds and no load happens.
                    if (countdown > 0 && countdown <= refreshTime) {
                        countdown--;
                        if (countdown == 0) {
                            loadCarList(refreshFlag);
                        }
                    } else {
                        countdown = refreshTime;
                    }
                    // Every tick reschedules itself with arg1 1, so ticks continue until stopTimer
                    // and all later loads are refreshes.
                    msg = new Message();
                    msg.what = 2;
                    msg.arg1 = 1;
                    handler.sendMessageDelayed(msg, 1000);

                default:
                    break;
            }
        }
    };

}
