/*
 * Shows a date-time wheel dialog preset to the current moment and, on confirm, requests mileage
 * for the picked time using the stored token. Results go to MileageCallback.onMileageLoaded
 * together with the date string, while a failure shows the message and calls onClear. loadHistory
 * can also be called directly without the dialog.
 */
package com.example.zhangshangchelian.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.timepicker.WheelTimePicker;
import com.calrolix.timepicker.util.ScreenInfo;
import com.example.ZhongxingLib.net.request.MileageRequest;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.MileageCallback;

import java.util.Calendar;
import java.util.List;

public class TimePickerPresenter extends BasePresenter {

    private final Context context;
    private final MileageCallback view;
    /**
     * Kept as a field so the confirm listener reads the picker built for the dialog on screen.
     * Each showTimePicker replaces it.
     */
    private WheelTimePicker timePicker;

    public TimePickerPresenter(Context context, MileageCallback view) {
        this.context = context;
        this.view = view;
    }

    public void showTimePicker() {
        // For an Activity context that is finishing, no dialog is built. Other context types skip
        // this check.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.timepicker, null);
        // ScreenInfo is initialised from the context before its size is read for the picker.
        ScreenInfo.init(context);
        timePicker = new WheelTimePicker(dialogView, false);
        timePicker.screenSize = ScreenInfo.getSize();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, and it is passed to setTime unchanged. For example, March
        // is passed as 2.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        timePicker.setTime(year, month, day, hour, minute);
        String title = context.getResources().getString(R.string.guiji_qingxuanzeshijian);
        new AlertDialog.Builder(context).setTitle(title).setView(dialogView)
                .setPositiveButton(context.getResources().getString(R.string.home_queding),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // The picker's time string is passed as is to loadHistory and
                                // later back to the view.
                                String date = timePicker.getTime();
                                loadHistory(date);

                            }
                        }).setNegativeButton(context.getResources().getString(R.string.home_quxiao),
                new DialogInterface.OnClickListener() {

                    // The cancel button does nothing beyond the dialog's own dismissal, so no
                    // request is sent.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    /**
     * date is final so the callback can return it with the results, letting the view pair the
     * mileage with the requested time.
     */
    public void loadHistory(final String date) {
        String token = AppHelper.getToken(context);
        MileageRequest.request(context, token, date,new RequestCallback() {


            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                TimePickerPresenter.this.showMessage(context, data);
                view.onClear();
            }

            @Override
            public void onSuccess(List dataList) {
                view.onMileageLoaded(dataList, date);
            }
        });
    }
}
