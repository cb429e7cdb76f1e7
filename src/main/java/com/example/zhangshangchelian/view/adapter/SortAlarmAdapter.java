/*
 * Shows alarms of one sort in a ListView, each row with a type name, an optional note, a nickname
 * and a time. addItems appends and refreshes the list, and clear empties and refreshes it. The
 * type name is read as a string resource that AlarmTypeEnum.getName gives for the alarm's classify
 * value; if that throws, the text from AlarmTypeEnum.getRemarts is shown instead.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.AlarmBySortId;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.enums.AlarmTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class SortAlarmAdapter extends BaseAdapter {
    private List<AlarmBySortId> items;
    private Context context;
    private LayoutInflater inflater;

    public SortAlarmAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<AlarmBySortId>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own backing list, so changes the caller makes to it change the rows
     * shown.
     */
    public List<AlarmBySortId> addItems(List<AlarmBySortId> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
        return this.items;
    }

    /**
     * 清空数据列表
     */
    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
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
        SortAlarmViewHolder holder;
        if(convertView == null) {
            holder = new SortAlarmViewHolder();
            convertView = inflater.inflate(R.layout.item_alarms, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.alarm_iv);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            holder.timeText = (TextView) convertView.findViewById(R.id.alarm_time);
            holder.noteText = (TextView) convertView.findViewById(R.id.tv_notea);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
            convertView.setTag(holder);
        } else {
            holder = (SortAlarmViewHolder) convertView.getTag();
        }
        AlarmBySortId alarm = items.get(position);
        try {
            // The classify value is turned into a string for the enum lookup, and the result of
            // getName is used as a string resource id for getString.
            holder.typeText.setText(context.getString(AlarmTypeEnum.getName(""+alarm.getClassify())));
        } catch (Exception e) {
            holder.typeText.setText(AlarmTypeEnum.getRemarts(""+alarm.getClassify()));
            e.printStackTrace();
        }
        String notea = alarm.getNotea();
        // Rows are recycled, so an empty note must set GONE explicitly or a reused row would show
        // the previous alarm's note; "Circle" is replaced by the localized circular-fence text and
        // other notes are shown as they are.
        if ( !TextUtils.isEmpty(notea)) {
            if (notea.equals("Circle")) {
                notea = context.getString(R.string.circular_fence);
            }
            holder.noteText.setText(notea);
            holder.noteText.setVisibility(View.VISIBLE);
        } else {
            holder.noteText.setVisibility(View.GONE);
        }

        holder.nicknameText.setText(alarm.getFullname());
        // String concatenation turns ptime into text whatever its type before it reaches setText.
        holder.timeText.setText(""+alarm.getPtime());
        return convertView;
    }

    class SortAlarmViewHolder {
        ImageView iconView;
        TextView typeText;
        TextView timeText;
        TextView noteText;
        TextView nicknameText;
    }
}
