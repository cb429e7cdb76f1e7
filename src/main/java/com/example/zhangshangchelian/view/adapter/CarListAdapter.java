/*
 * Feeds an expandable list of car groups from two parallel lists. setData stores the groups,
 * writes the total, online (state 1) and offline counts onto three radio buttons, and reapplies
 * the current state filter. filterByState rebuilds shownCars with one filtered list per group, in
 * the same order as data, so group positions match across both. Child counts, children and child
 * rows read shownCars, while getGroup and the group title read data. A child row is shaded when
 * its sim id equals the saved account.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Cars of CarTreeListAct: one group per customer (its key), its cars as children. The counts of
 * all/online/offline cars are written on the radio buttons found in panelContent.
 */
public class CarListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * It must contain rb_all, rb_on and rb_off, because setData writes the counts onto them.
     */
    private View panelContent;
    /**
     * Null until setData is called. Until then filterByState leaves no groups.
     */
    private List<DeviceListByCustomId> data;
    /**
     * The cars shown per group after the state filter. state is -1 for all, else the CarInfo
     * state to keep (1 online, 0 offline).
     */
    private List<List<CarInfo>> shownCars = new ArrayList<>();
    private int state = -1;

    public CarListAdapter(Context context, View panelContent) {
        this.context = context;
        this.panelContent = panelContent;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the current state filter.
     */
    public void setData(List<DeviceListByCustomId> data) {
        this.data = data;
        // Offline is total minus online, so any state other than 1 counts as offline in the label.
        // For example, 10 cars with 7 online show 10, 7 and 3.
        int online = 0;
        int total = 0;
        for (DeviceListByCustomId group : data) {
            for (CarInfo car : group.getCarInfos()) {
                total++;
                if (car.getState() == 1) online++;
            }
        }
        ((RadioButton) panelContent.findViewById(R.id.rb_all)).setText(context.getString(R.string.str_car_all, total));
        ((RadioButton) panelContent.findViewById(R.id.rb_on)).setText(context.getString(R.string.str_car_online, online));
        ((RadioButton) panelContent.findViewById(R.id.rb_off)).setText(context.getString(R.string.str_car_offline, total - online));
        // Reapplying the stored filter keeps the selected tab after new data arrives, and it also
        // notifies the list.
        filterByState(state);
    }

    public List<DeviceListByCustomId> getData() {
        return data;
    }

    public void filterByState(int state) {
        this.state = state;
        // The list is rebuilt from scratch so that shownCars always has exactly one entry per
        // group in data.
        shownCars.clear();
        if (data != null) {
            for (DeviceListByCustomId group : data) {
                List<CarInfo> cars = new ArrayList<>();
                for (CarInfo car : group.getCarInfos()) {
                    // A state of -1 keeps every car. State 0 keeps only cars whose getState() is
                    // 0.
                    if (state == -1 || car.getState() == state) cars.add(car);
                }
                // Empty lists are added too, so a group with no matching car still appears with a
                // count of 0 and positions stay aligned with data.
                shownCars.add(cars);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return shownCars.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return shownCars.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the unfiltered group. The index is valid because both lists share length and
        // order.
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shownCars.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and positions shift when the filter changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is only relabelled, not inflated again.
            convertView = inflater.inflate(R.layout.item_car_list_group, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
        // The count is the filtered child count. For example, key "A" with 3 of 5 cars online
        // under filter 1 shows "A (3)".
        nameView.setText(data.get(groupPosition).getKey() + " (" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_car_list, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_car_name);
        TextView stateView = (TextView) convertView.findViewById(R.id.tv_car_state);
        CarInfo car = shownCars.get(groupPosition).get(childPosition);
        nameView.setText(car.getUser_name());
        // Expiry takes priority over the online state when choosing the label and colour.
        if (car.isExpire()) {
            stateView.setText(R.string.str_car_expired);
            stateView.setTextColor(context.getResources().getColor(R.color.gray));
        } else if (car.getState() == 1) {
            stateView.setText(R.string.str_car_state_on);
            stateView.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            stateView.setText(R.string.str_car_state_off);
            stateView.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // The car saved as the account is the one chosen last.
        boolean chosen = car.getSim_id().equals(AppHelper.getAccount(context));
        // Unchosen rows get colour 0 (transparent) so that a recycled row shaded earlier loses its
        // shade.
        convertView.setBackgroundColor(chosen ? context.getResources().getColor(R.color.light_gray) : 0);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
