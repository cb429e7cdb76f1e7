/*
 * Shows stopped vehicles with plate or id, contact name, a call button, stop duration and address,
 * and fills in addresses lazily for visible rows. The adapter registers itself as its ListView's
 * scroll listener. onScroll records the visible range, and the first report with visible rows
 * after construction or setData triggers one address load. Each load reuses a stored address or
 * reverse-geocodes the stop's coordinates. It finds the row's address view through its tag, which
 * getView sets to the stop object. Leaving the idle scroll state calls TaskManager.stopAll, and
 * returning to idle loads the current range again.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.callback.OnGeocodeListener;
import com.calrolix.ffb.basemapdesn.core.tasks.TaskManager;
import com.example.BaiduMap.ReverseGeocoder;
import com.example.ZhongxingLib.entity.GpsUserStopList;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class StopTotalAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private final Context context;
    private ListView listView;
    private List<GpsUserStopList> stopList;
    private LayoutInflater inflater;
    private ReverseGeocoder geocoder;
    /**
     * While it is true, the next onScroll that reports visible rows starts one address load and
     * then clears the flag.
     */
    private boolean loadPending;
    /**
     * Visible range as [first, last), written by onScroll and read by loadAddresses.
     */
    private int first;
    private int last;

    public StopTotalAdapter(Context context,ListView listView) {
        this.context = context;
        stopList = new ArrayList();
        inflater = LayoutInflater.from(context);
        geocoder = new ReverseGeocoder();
        geocoder.init(context);
        loadPending = true;
        this.listView =listView;
        // Replaces any scroll listener already set on the list.
        listView.setOnScrollListener(this);

    }

    /**
     * 加载停止点地址信息
     */
    private void loadAddresses() {
        // Positions map straight to stopList indices. The address view is found with
        // findViewWithTag, which matches the stop object getView stored as the tag.
        for (int i = first; i < last; i++) {
            final GpsUserStopList stop = stopList.get(i);
            final TextView txtAddress = (TextView) listView.findViewWithTag(stop);
            if (!AppHelper.isEmpty(stop.getAddr())) txtAddress.setText(stop.getAddr());
            else {
                // The target view travels with the request and comes back in the callback.
                geocoder.reverseGeocode(stop.getLat(), stop.getLng(), txtAddress,
                        new OnGeocodeListener() {
                            @Override
                            public void onGeocoded(final String address, final TextView txtAddress) {
                                // 返回逆地理编码结果
                                final GpsUserStopList tag = (GpsUserStopList) txtAddress.getTag();
                                // The first list entry whose macid matches the stop asked for
                                // receives the address; the row shows it only while its tag is
                                // still that stop's car.
                                for (GpsUserStopList each : stopList) {
                                    if (stop.getMacid().equals(each.getMacid())) {
                                        each.setAddr(address);
                                        if (tag.getMacid().equals(stop.getMacid())) txtAddress.setText(address);
                                        break;
                                    }
                                }
                            }
                        });

            }
        }
    }

    //格式化时长字符串
    public String formatDuration(long duration) {
        // Unit sizes in milliseconds; duration is expected in milliseconds.
        long day_milli = 24 * 3600 * 1000;
        long hour_milli = 3600 * 1000;
        long minute_milli = 60 * 1000;
        long second_milli = 1000;

        // Each unit takes the remainder of the larger one. Example: 90061000 ms gives 1 day, and
        // the 3661000 ms left give 1 hour, 1 minute and 1 second.
        long daysAll = duration / day_milli;
        long daysLeft = duration - daysAll * day_milli;

        long hoursAll = daysLeft / hour_milli;
        long hoursLeft = daysLeft - hoursAll * hour_milli;

        long minutesAll = hoursLeft / minute_milli;
        long minutesLeft = hoursLeft - minutesAll * minute_milli;

        long secondsAll = minutesLeft / second_milli;
        long secondsLeft = minutesLeft - secondsAll * second_milli;

        // Pads to two digits; values of 100 or more print in full.
        String str_days = daysAll < 10 ? "0" + daysAll : "" + daysAll;
        String str_hours = hoursAll < 10 ? "0" + hoursAll : "" + hoursAll;
        String str_minutes = minutesAll < 10 ? "0" + minutesAll : "" + minutesAll;
        String str_seconds = secondsAll < 10 ? "0" + secondsAll : "" + secondsAll;
        String str_miliseconds = secondsLeft < 10 ? "00" + secondsLeft
                : secondsLeft < 100 ? "0" + secondsLeft : "" + secondsLeft;
        String key = "";
        // Only the two largest units are shown. 90061000 ms becomes "01"+day+"01"+hour, and 65000
        // ms becomes "01"+minute+"05"+second. Under one minute, the minutes show as "00".
        if (daysAll > 0) {
            key = str_days + context.getString(R.string.str_day) + str_hours
                    + context.getString(R.string.str_hour);
        } else if (hoursAll > 0) {
            key = str_hours + context.getString(R.string.str_hour) + str_minutes
                    + context.getString(R.string.str_minute);
        } else {
            key = str_minutes + context.getString(R.string.str_minute) + str_seconds
                    + context.getString(R.string.str_second);
        }
        return key;
    }

    /**
     * Does not notify the list; setData does.
     */
    public void clear() {
        stopList.clear();
    }

    public void setData(List<?> list) {
        // Re-arms the one-shot load, so the next onScroll with visible rows fetches addresses for
        // the new data.
        loadPending = true;
        clear();
        // Unchecked cast; the elements are used as GpsUserStopList when rows are bound.
        stopList.addAll((List<GpsUserStopList>) list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stopList.size();
    }

    @Override
    public Object getItem(int position) {
        return stopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmViewHolder holder;
        if (convertView == null) {
            holder = new AlarmViewHolder();
            convertView = inflater.inflate(R.layout.item_alarm_total, null);
            holder.ivCallPhone = (ImageView) convertView.findViewById(R.id.iv_call_phone);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvAlarmAddr = (TextView) convertView.findViewById(R.id.tv_alarm_addr);

            convertView.setTag(holder);
        } else {
            holder = (AlarmViewHolder) convertView.getTag();
        }
        final GpsUserStopList stop = stopList.get(position);
        // Falls back to the device id when no full name is set.
        holder.tvCarNum.setText(AppHelper.isEmpty(stop.getFullName()) ? stop.getMacid() : stop
                .getFullName());
        // The stop object is the tag that loadAddresses searches for and the geocode callback
        // reads back.
        holder.tvAlarmAddr.setTag(stop);
        // An empty number or a single space counts as no number: the icon turns gray and the click
        // handler returns early.
        if (AppHelper.isEmpty(stop.getLinkTel()) || stop.getLinkTel().equals(" "))
            holder.ivCallPhone.setImageResource(R.drawable.ic_call_phone_gray);
        else holder.ivCallPhone.setImageResource(R.drawable.ic_call_phone);
        holder.ivCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isEmpty(stop.getLinkTel())) return;
                else if (stop.getLinkTel().equals(" ")) return;
                // ACTION_CALL dials straight away, and on Android it needs the CALL_PHONE
                // permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + stop.getLinkTel()));
                context.startActivity(intent);
            }
        });
        holder.tvName.setText(AppHelper.isEmpty(stop.getLinkName()) ? "" : "" + stop
                .getLinkName());
        // latstoptime is a decimal string in seconds, scaled here to milliseconds. "65.5" gives
        // 65500 ms, shown as 01 minute 05 seconds. A non-numeric string throws
        // NumberFormatException.
        holder.tvTime.setText(formatDuration((long)(Double.parseDouble(stop.getLatstoptime())*1000)));
        // Shows the stored address, which stays empty until a lookup fills it in.
        holder.tvAlarmAddr.setText(stop.getAddr());
        return convertView;
    }

    class AlarmViewHolder {
        ImageView ivCallPhone;//拨打电话
        TextView tvName;//联系人姓名
        TextView tvCarNum;//车牌号
        TextView tvTime;//停止点持续时间
        TextView tvAlarmAddr;//地址
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        first = firstVisibleItem;
        // Example: a first visible position of 4 with 6 visible rows gives last 10, so positions 4
        // to 9 load.
        last = first + visibleItemCount;
        // Clearing the flag first keeps later onScroll calls from loading again. Any further loads
        // come from scroll-state changes.
        if (loadPending && visibleItemCount > 0) {
            loadPending = false;
            loadAddresses();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each return to idle reloads the visible range, so rows still lacking an address get a
        // new lookup.
        if (scrollState == SCROLL_STATE_IDLE) {
            loadAddresses();
        } else {
            TaskManager.stopAll();
        }
    }
}
