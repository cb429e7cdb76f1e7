/*
 * Requests history for a time window and hands the points to PlayBackView. The constructor loads
 * today right away. stop() clears the view, increments loadCount so that replies already in flight
 * are dropped, and shows a three-item picker whose choice starts a new load. Each load refreshes
 * the map type before querying, so the request carries the current MapSettings.mapKey.
 */
package com.calrolix.ffb.desngooglemapjs.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.basemapdesn.utils.MapTypeUtils;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.view.PlayBackView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.net.api.HistoryApi;
import com.example.zhangshangchelian.view.adapter.StringSelectorAdapter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 历史轨迹: 创建时载入当前车辆(AccountUtils 中的账号)今天的轨迹; stop() 停止当前回放并让用户选择新的时间段.
 */
public class PlayBackPresenter {
    private final Activity activity;
    private final PlayBackView view;
    /**
     * Both ends of the window are sent in this local-time pattern, to the second.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /** 每次载入加一, 之前发出的请求的结果就不再显示 */
    private int loadCount = 0;

    public PlayBackPresenter(Activity activity, PlayBackView view) {
        this.activity = activity;
        this.view = view;
        loadDays(0, 0);
    }

    public void stop() {
        loadCount++;
        view.clearHistory();
        String[] ranges = {activity.getString(R.string.str_playback_today),
                activity.getString(R.string.str_playback_yesterday),
                activity.getString(R.string.str_playback_three_days)};
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.str_playback_choose_time))
                .setAdapter(new StringSelectorAdapter(activity, Arrays.asList(ranges)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is today up to now. Item 1 is all of yesterday. Any other item
                        // runs from the day before yesterday at 00:00 up to now, which covers
                        // three calendar days.
                        if (which == 0) {
                            loadDays(0, 0);
                        } else if (which == 1) {
                            loadDays(1, 1);
                        } else {
                            loadDays(2, 0);
                        }
                    }
                }).show();
    }

    /**
     * 从 fromDaysAgo 天前的 0 点到 toDaysAgo 天前的 24 点(今天则到现在)
     */
    private void loadDays(int fromDaysAgo, int toDaysAgo) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // Start is local midnight today, moved back fromDaysAgo days; the leftover milliseconds
        // are dropped by the formatter.
        start.add(Calendar.DAY_OF_MONTH, -fromDaysAgo);
        Calendar end = Calendar.getInstance();
        // When toDaysAgo is 0 the end is simply now. Otherwise end = start + (fromDaysAgo -
        // toDaysAgo + 1) days: for (1, 1), start is yesterday 00:00 and end is today 00:00.
        if (toDaysAgo > 0) {
            end.setTime(start.getTime());
            end.add(Calendar.DAY_OF_MONTH, fromDaysAgo - toDaysAgo + 1);
        }
        // Captured so the callback can tell whether a newer load or stop() has happened since this
        // request was sent.
        final int load = ++loadCount;
        MapTypeUtils.getMapType(activity);
        HistoryApi.query(activity, format.format(start.getTime()), format.format(end.getTime()),
                MapSettings.mapKey, new RequestCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        // Failures are shown even for stale requests; only the success path checks
                        // the counter.
                        ToastUtil.show(activity, msg);
                    }

                    @Override
                    public void onSuccess(List list) {
                        if (load != loadCount) {
                            return;
                        }
                        // After the toast, an empty result still goes on to showHistory, so the
                        // view receives the list whether or not it is empty.
                        if (list.isEmpty()) {
                            ToastUtil.show(activity, activity.getString(R.string.str_playback_empty));
                        }
                        view.showHistory(list);
                    }
                });
    }

    /**
     * 回放标注的说明: 名称和状态
     */
    public String formatCarInfo(CarInfo info) {
        return info.getUser_name() + " " + info.getMotionDescription();
    }
}
