/*
 * Binds alarm records to ListView rows and fills in each row's address, reverse-geocoding
 * coordinates only for rows on screen. getView tags each row's address TextView with its alarm,
 * and loadVisibleAddresses finds that view again with findViewWithTag. onScroll records the
 * visible range and runs one load after construction or setAlarms. onScrollStateChanged loads
 * again when scrolling stops and calls TaskManager.stopAll while the list moves. A resolved
 * address is stored on its alarm, so later binds and loads reuse it without another request.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.callback.OnGeocodeListener;
import com.calrolix.ffb.basemapdesn.core.tasks.TaskManager;
import com.example.BaiduMap.ReverseGeocoder;
import com.example.ZhongxingLib.entity.AlarmByCustidAndClassify;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlarmTotalAdapter extends BaseAdapter implements OnScrollListener {
    private LayoutInflater inflater;
    private final Context context;
    private List<AlarmByCustidAndClassify> alarms;
    private ListView listView;

    private String keyword = "";

    /**
     * firstVisible and lastVisible form a half-open range of adapter positions set by onScroll:
     * position firstVisible is on screen, lastVisible is one past the last visible row.
     */
    private int firstVisible;
    private int lastVisible;
    private ReverseGeocoder addressResolver;
    /**
     * The constructor and setAlarms raise this flag, and the first onScroll with visible rows
     * lowers it.
     */
    private boolean loadPending = false;

    public AlarmTotalAdapter(Context context, ListView listView) {
        this.context = context;
        alarms = new ArrayList<AlarmByCustidAndClassify>();
        inflater = LayoutInflater.from(context);
        addressResolver = new ReverseGeocoder();
        addressResolver.init(context);
        loadPending = true;
        this.listView = listView;
        // Registering as the scroll listener is what drives address loading; it replaces any
        // scroll listener already set on the list.
        listView.setOnScrollListener(this);
    }

    /**
     * Walks the visible positions and, for each alarm, finds its address TextView by the tag
     * getView set. An alarm that already has an address is shown directly; otherwise its lat/lon
     * and the TextView go to the resolver with a callback. Each visible position must be a valid
     * index into alarms and its row must already carry that alarm as a tag.
     */
    private void loadVisibleAddresses() {
        for (int i = firstVisible; i < lastVisible; i++) {
            final AlarmByCustidAndClassify alarm = alarms.get(i);
            TextView addrText = (TextView) listView.findViewWithTag(alarm);
            if (!AppHelper.isEmpty(alarm.getAddr())) {
                addrText.setText(alarm.getAddr());
                continue;
            }
            /**
             * 1.当之前已获取到过位置信息，则直接取出来显示
             * 2.否者根据经纬度信息，请求网络位置
             */
            addressResolver.reverseGeocode(alarm.getLat(), alarm.getLon(), addrText, new OnGeocodeListener() {
                @Override
                public void onGeocoded(String result, TextView textView) {
                    // A car may have several alarms: the one asked for stores the result. The row
                    // shows it only while its tag is still that alarm, since a recycled row may by
                    // then show a different one.
                    AlarmByCustidAndClassify item = (AlarmByCustidAndClassify) textView.getTag();
                    // The comparison is by reference, so only the exact alarm object captured for
                    // this request is updated, even when another alarm has equal fields.
                    for (AlarmByCustidAndClassify each : alarms) {
                        //根据唯一标识符，找到该报警信息对应的位置信息，同步显示
                        if (each == alarm) {
                            each.setAddr(result);
                            if (item == alarm) textView.setText(alarm.getAddr());
                            break;
                        }
                    }
                }
            });
        }

    }

    public void clearAlarms() {
        alarms.clear();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The unchecked cast means every element must be an AlarmByCustidAndClassify. Raising
     * loadPending makes the next onScroll with visible rows load addresses without the user
     * scrolling.
     */
    public void setAlarms(List<?> newAlarms) {
        loadPending = true;
        clearAlarms();
        alarms.addAll((Collection<? extends AlarmByCustidAndClassify>)newAlarms);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmTotalViewHolder holder;
        if (convertView == null) {
            holder = new AlarmTotalViewHolder();
            convertView = inflater.inflate(R.layout.item_alarm_total, null);
            holder.callIcon = (ImageView) convertView.findViewById(R.id.iv_call_phone);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.carNumText = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.addrText = (TextView) convertView.findViewById(R.id.tv_alarm_addr);
            convertView.setTag(holder);
        } else {
            holder = (AlarmTotalViewHolder) convertView.getTag();
        }

        final AlarmByCustidAndClassify alarm = alarms.get(position);
        // Shows the full name, or the macid when the name is empty.
        holder.carNumText.setText(AppHelper.isEmpty(alarm.getFullName()) ? alarm.getMacid() : alarm.getFullName());
        //地址设置一个tag，是“alarm”控件，位置会先获取报警参数，若报警参数无车辆位置，则去找百度地图获取车辆位置
        holder.addrText.setTag(alarm);
        // A grey icon marks an empty phone number or one that is a single space; onClick applies
        // the same test, so tapping a grey icon does nothing.
        holder.callIcon.setImageResource(AppHelper.isEmpty(alarm.getLinkTel()) || alarm.getLinkTel().equals(" ") ?
                R.drawable.ic_call_phone_gray : R.drawable.ic_call_phone);

        //设置电话监听事件
        holder.callIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppHelper.isEmpty(alarm.getLinkTel()) && !alarm.getLinkTel().equals(" ")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + alarm.getLinkTel()));
                    context.startActivity(intent);
                }
            }
        });
        holder.nameText.setText(AppHelper.isEmpty(alarm.getLinkName()) ? "" : "" + alarm.getLinkName());
        holder.timeText.setText(alarm.getPtime());
        // The address may still be empty here; a geocode callback fills it in later if this row
        // still carries the same alarm tag.
        holder.addrText.setText(alarm.getAddr());
        return convertView;
    }

    class AlarmTotalViewHolder {
        ImageView callIcon;
        TextView nameText;
        TextView carNumText;
        TextView timeText;
        TextView addrText;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        // Example: firstVisibleItem 3 with visibleItemCount 6 gives lastVisible 9, so
        // loadVisibleAddresses covers positions 3 to 8.
        this.lastVisible = firstVisibleItem + visibleItemCount;
        // onScroll can run before any rows are laid out; the flag stays raised until rows are
        // visible, so the first load has views to fill.
        if (loadPending && visibleItemCount > 0) {
            loadPending = false;
            loadVisibleAddresses();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            loadVisibleAddresses();
        } else {
            TaskManager.stopAll();
        }

    }
}
