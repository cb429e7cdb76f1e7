/*
 * Builds a fixed menu of six entries in the constructor and never changes it, so the list always
 * has six rows. Each entry keeps a string resource id in title and its 1-based place in dec.
 * getView only sets the title text on a reused or newly inflated row.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.DataAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of DataAnalysisAct. An item's dec is the case DataAnalysisAct switches on: 1 mileage,
 * 2 offline, 3 stops, 4/5/6 the power-cut, abscission and defence alarm totals.
 */
public class DataAnalysisAdapter extends BaseAdapter {

    private List<DataAnalysis> items = new ArrayList<>();
    private LayoutInflater inflater;

    public DataAnalysisAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The order of this array sets each entry's dec, so moving or inserting a title changes
        // which case DataAnalysisAct runs for the entries after it.
        int[] titles = {R.string.str_mileage_total, R.string.str_offline_total, R.string.str_stick_total,
                R.string.ty_duandian, R.string.str_abscission_alarm, R.string.str_defence_alarm};
        for (int i = 0; i < titles.length; i++) {
            DataAnalysis item = new DataAnalysis();
            item.title = titles[i];
            // The first title gets 1 and the sixth gets 6.
            item.dec = i + 1;
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The menu is fixed, so the position also serves as a stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_data_analysis, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_data_analysis);
        // title holds a resource id, so this setText overload looks up the string and does not
        // show the number.
        titleView.setText(items.get(position).title);
        return convertView;
    }
}
