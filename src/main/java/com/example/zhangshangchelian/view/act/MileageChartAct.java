/*
 * Builds a bar chart of mileage per car for one date. The right button asks TimePickerPresenter
 * for a date, and the presenter answers through onMileageLoaded with that date's Mileage records,
 * or through onClear, which empties the bars and shows a hint. Each record becomes one inflated
 * row, and the width of its bar is its share of the largest mileage in the list.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.Mileage;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.TimePickerPresenter;
import com.example.zhangshangchelian.view.MileageCallback;

import java.util.List;

/**
 * 里程统计: the right button picks a date, and each car's mileage of that date is drawn as a bar
 * sized against the longest one.
 */
public class MileageChartAct extends BaseAct implements MileageCallback {

    private TimePickerPresenter presenter;
    private TextView summaryText;
    private LinearLayout barsLayout;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_mileage_chart);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_mileage_total));
        setRightButton(View.VISIBLE, 0).setBackgroundResource(R.drawable.time_history);
        summaryText = (TextView) findViewById(R.id.tv_mileage_summary);
        barsLayout = (LinearLayout) findViewById(R.id.ll_mileage_bars);
        presenter = new TimePickerPresenter(this, this);
    }

    @Override
    public void onRightButtonClick(int index) {
        presenter.showTimePicker();
    }

    @Override
    public void onClear() {
        barsLayout.removeAllViews();
        summaryText.setText(R.string.str_mileage_hint);
    }

    @Override
    public void onMileageLoaded(List<?> list, String date) {
        barsLayout.removeAllViews();
        // The first pass finds the largest and the total, and the second pass sizes each bar
        // against that largest value.
        double max = 0;
        double total = 0;
        for (Object item : list) {
            double mileage = ((Mileage) item).getMileage();
            max = Math.max(max, mileage);
            total += mileage;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Object item : list) {
            Mileage mileage = (Mileage) item;
            View row = inflater.inflate(R.layout.item_mileage, barsLayout, false);
            TextView nameView = (TextView) row.findViewById(R.id.tv_mileage_name);
            // A car with an empty full name is labelled by its macid instead.
            nameView.setText(TextUtils.isEmpty(mileage.getFullName()) ? mileage.getMacid() : mileage.getFullName());
            ((TextView) row.findViewById(R.id.tv_mileage_value))
                    .setText(getString(R.string.str_mileage_km, mileage.getMileage()));
            // The bar and rest weights add up to 1, so the bar fills mileage/max of the row. For
            // example, 30 km with a max of 120 gives weights 0.25 and 0.75. When max is 0, as for
            // an empty or all-zero list, every bar gets weight 0 instead of 0/0.
            float share = max > 0 ? (float) (mileage.getMileage() / max) : 0;
            ((LinearLayout.LayoutParams) row.findViewById(R.id.view_mileage_bar).getLayoutParams()).weight = share;
            ((LinearLayout.LayoutParams) row.findViewById(R.id.view_mileage_rest).getLayoutParams()).weight = 1 - share;
            barsLayout.addView(row);
        }
        // The summary shows the date passed in by the presenter and the sum over every row.
        summaryText.setText(getString(R.string.str_mileage_summary, date, total));
    }
}
