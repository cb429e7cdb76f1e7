/*
 * Keeps two stored refresh times, each one of 10, 20, 30 or 60 seconds, and shows them through a
 * TextCallback. The constructor reads the current values and shows them right away: SettingUtils
 * supplies the first text and AppSettings the second. setRefreshType opens a list dialog, and the
 * value picked is both saved and shown in the matching slot.
 */
package com.example.zhangshangchelian.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.ZhongxingLib.utils.AppSettings;
import com.example.ZhongxingLib.utils.SettingUtils;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.view.TextCallback;

/**
 * Shows and sets the two refresh times: type 0 is the map's car-list refresh, type 1 the live
 * location refresh.
 */
public class RefreshTimePresenter extends BasePresenter {
    /**
     * The dialog rows are built from this array in order, so the index `which` from a click maps
     * straight back to a value. For example, which 2 is 30 seconds.
     */
    private static final int[] SECONDS = {10, 20, 30, 60};

    private final Context context;
    private final TextCallback view;

    public RefreshTimePresenter(Context context, TextCallback view) {
        this.context = context;
        this.view = view;
        // The view gets its first values at construction, before any dialog has been opened.
        view.onFirstText(format(SettingUtils.getRefreshInterval(context)));
        view.onSecondText(format(AppSettings.getMaxReportTime(context)));
    }

    public void setRefreshType(final int type) {
        final String[] items = new String[SECONDS.length];
        for (int i = 0; i < SECONDS.length; i++) {
            items[i] = format(SECONDS[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.str_refresh_time_setting))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only type 0 writes the refresh interval. Any other type value, not just
                        // 1, writes the max report time and updates the second text.
                        if (type == 0) {
                            SettingUtils.setRefreshInterval(context, SECONDS[which]);
                            view.onFirstText(items[which]);
                        } else {
                            AppSettings.setMaxReportTime(context, SECONDS[which]);
                            view.onSecondText(items[which]);
                        }
                    }
                }).show();
    }

    /**
     * One string resource formats every seconds value, so the dialog rows and the shown texts
     * always match.
     */
    private String format(int seconds) {
        return context.getString(R.string.str_refresh_seconds, seconds);
    }
}
