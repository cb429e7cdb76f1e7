/*
 * Builds the settings menu from the SettingTypeEnum constants whose enable value is non-zero, in
 * declaration order, and binds each one to a row with an icon and title. Rows at positions 3 and 5
 * also show a section title and a divider line.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.MenuItem;
import com.example.zhangshangchelian.enums.SettingTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class SystemSettingAdapter extends BaseAdapter {

    private List<MenuItem> items;
    private LayoutInflater inflater;
    private Context context;

    public SystemSettingAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadItems();
    }

    /**
     * Rebuilds into a new list without notifying the list. Constants with an enable value of 0 are
     * skipped, so positions count enabled entries only.
     */
    public void loadItems() {
        items = new ArrayList<>();
        SettingTypeEnum[] status = SettingTypeEnum.values();
        for (int i = 0; i < status.length; i++) {
            if (status[i].getIsEnable() != 0) {
                MenuItem item = new MenuItem();
                item.icon = status[i].getIc();
                item.title = status[i].getResourse();
                item.desc = status[i].getDec();
                item.isEnable = status[i].getIsEnable();
                item.remarks = status[i].getRemarts();
                items.add(item);
            } else continue;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingViewHolder holder;
        if (convertView == null) {
            holder = new SettingViewHolder();
            convertView = inflater.inflate(R.layout.item_system_setting, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_setting);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.imgSetting = (ImageView) convertView.findViewById(R.id.img_setting);
            holder.imgArrow = (ImageView) convertView.findViewById(R.id.img_left_arrow);
            holder.viewLine = convertView.findViewById(R.id.view_line);

            convertView.setTag(holder);
        } else {
            holder = (SettingViewHolder) convertView.getTag();
        }
        MenuItem item = items.get(position);
        holder.tvContent.setText(item.title);
        holder.imgSetting.setImageResource(item.icon);
        // Positions count enabled entries only, so enabling or disabling an earlier constant moves
        // which rows carry the header. Both branches set visibility because recycled rows keep
        // their last state. The title's text is not set here, so it shows whatever the layout
        // holds.
        if (position != 3 && position != 5) {
            holder.viewLine.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only once per inflated row.
     */
    class SettingViewHolder {
        TextView tvContent;//标题
        TextView tvTitle;
        ImageView imgSetting;//左边图标
        ImageView imgArrow;//箭头
        View viewLine;//分割线
    }
}
