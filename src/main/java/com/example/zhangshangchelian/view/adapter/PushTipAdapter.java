/*
 * Lists push-notification switches parsed from the PushTip.xml asset, with a parser built for the
 * device type that AppHelper.isObdDevice reports, and tracks the keys of unchecked items. A state
 * string of "0" means checked. Until the first click, rows are drawn from saved states in stateMap
 * or each item's defaultValue; after it, from each PushTip's own checked flag. Each click toggles
 * one item, updates uncheckedKeys and passes the unchecked keys, comma-joined, to the
 * OnSelectionChangedListener.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.PushTip;
import com.example.zhangshangchelian.parser.PushTipXmlParser;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.util.InputStreamBuffer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * 系统设置数据显示
 */
public class PushTipAdapter extends BaseAdapter {
    private final Context context;
    private List<PushTip> items;
    private LayoutInflater inflater;
    /**
     * checkedIcon and uncheckedIcon are reloaded each time a new row is inflated and shared by all
     * rows.
     */
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    /**
     * A TreeSet keeps keys sorted and unique, so the joined string is in sorted order and a key
     * added on every redraw appears only once.
     */
    private TreeSet<String> uncheckedKeys = new TreeSet<String>();
    private HashMap<String, String> stateMap = new HashMap<String, String>();
    /**
     * value is scratch state used only inside getView to hold the current row's state string.
     */
    private String value = "";
    private ListView listView;
    private OnSelectionChangedListener listener;

    //用户点击切换过条目后为true，之后以条目自身的选中状态为准//
    private boolean userChanged = false;

    public PushTipAdapter(Context context, ListView listView) {
        this.items = new ArrayList<PushTip>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        // Loading in the constructor fills items before the list binds; if opening or parsing the
        // asset throws, the stack trace is printed and the list stays empty.
        loadPushTips(context);
    }

    private void loadPushTips(Context context) {
        String deviceType = AppHelper.isObdDevice(context);
        PushTipXmlParser pushTipXmlParser = new PushTipXmlParser(deviceType);
        AssetManager assetManager = context.getAssets();
        try {
            InputStream asInputStream = assetManager.open("PushTip.xml");
            List<PushTip> pushTips = pushTipXmlParser.parse(new InputStreamBuffer(asInputStream).toInputStream());
            setItems(pushTips);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clear does not notify the list; setItems calls notifyDataSetChanged once after refilling.
     */
    public void clear() {
        this.items.clear();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Saved states by item key. They set every item's checked flag and uncheckedKeys at once, rows
     * not bound yet included. Rows are drawn from them only until the first click sets
     * userChanged; after that, each item's own checked flag decides.
     */
    public void restoreStates(HashMap map) {
        // putAll merges, so keys in earlier states that are absent from the new map keep their old
        // values.
        stateMap.putAll(map);
        for (PushTip tip : items) {
            String state = stateMap.get(tip.key);
            // Example: a saved state "1" makes the item unchecked and adds its key to
            // uncheckedKeys; a missing or empty state uses defaultValue.
            tip.setChecked("0".equals(TextUtils.isEmpty(state) ? tip.defaultValue : state));
            if (tip.isChecked()) uncheckedKeys.remove(tip.key); else uncheckedKeys.add(tip.key);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<PushTip> items) {
        clear();
        this.items.addAll(items);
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
        PushTipViewHolder holder;
        if (convertView == null) {
            holder = new PushTipViewHolder();
            convertView = inflater.inflate(R.layout.item_push_tip, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_ic_sys_setting);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_sys_setting_explain);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
            // setBounds is needed because setCompoundDrawables draws with the drawable's bounds as
            // they are, and unset bounds would show nothing.
            checkedIcon = convertView.getResources().getDrawable(R.drawable.ic_checked);
            checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
            uncheckedIcon = convertView.getResources().getDrawable(R.drawable.ic_unchecked);
            uncheckedIcon.setBounds(0, 0, uncheckedIcon.getMinimumWidth(), uncheckedIcon.getMinimumHeight());
            convertView.setTag(holder);
        } else {
            holder = (PushTipViewHolder) convertView.getTag();
        }
        PushTip tip = items.get(position);
        // getIdentifier returns 0 when no resource has that name; getString(0) then throws, and
        // the catch below shows the raw titleName instead.
        int imgId = context.getResources().getIdentifier(tip.iconName, "drawable", context.getPackageName());
        int titleId = context.getResources().getIdentifier(tip.titleName, "string", context.getPackageName());

        value = stateMap.get(tip.key);
        holder.iconView.setImageResource(imgId);
        try {
            holder.titleText.setText(context.getString(titleId));
        } catch (Exception e) {
            holder.titleText.setText(tip.titleName);
            e.printStackTrace();
        }
        // A missing or empty saved state falls back to the item's defaultValue.
        if (TextUtils.isEmpty(value)) {
            value = tip.defaultValue;
        }
        if (!userChanged) {
            // "0" means checked; any other value means unchecked and adds the key to uncheckedKeys.
            // The result is also written to the PushTip, so the first click toggles from it.
            if (!value.equals("0")) {
                holder.checkBox.setCompoundDrawables(uncheckedIcon, null, null, null);
                holder.checkBox.setChecked(false);
                tip.setChecked(false);
                uncheckedKeys.add(tip.key);
            } else {
                holder.checkBox.setChecked(true);
                tip.setChecked(true);
                holder.checkBox.setCompoundDrawables(checkedIcon, null, null, null);
            }
        } else {
            // Unchecked rows add their key again on each redraw; the set ignores duplicates.
            if (!tip.isChecked()) {
                holder.checkBox.setCompoundDrawables(uncheckedIcon, null, null, null);
                holder.checkBox.setChecked(false);
                uncheckedKeys.add(tip.key);
            } else {
                holder.checkBox.setChecked(true);
                holder.checkBox.setCompoundDrawables(checkedIcon, null, null, null);
            }
        }


        // The item-click listener is set again on every getView; each copy uses the same adapter
        // fields, so whichever was set last handles clicks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (items.get(position).isChecked()) {
                    items.get(position).setChecked(false);
                    uncheckedKeys.add(items.get(position).key);
                } else {
                    items.get(position).setChecked(true);
                    uncheckedKeys.remove(items.get(position).key);
                }
                // The rebind this triggers runs on the next layout pass, after this handler has
                // set userChanged, so rows are then drawn from the items' checked flags.
                notifyDataSetChanged();
                String param = "";
                // Example: keys {"a","b"} give Arrays.toString "[a, b]", the brackets are cut to
                // "a, b" and spaces are removed to give "a,b"; an empty set leaves param as "".
                // Spaces inside a key are removed as well.
                if (uncheckedKeys.size() > 0) {
                    String joined = Arrays.toString(uncheckedKeys.toArray(new String[uncheckedKeys.size()]));
                    param = joined.subSequence(1, joined.length() - 1).toString().trim().replace(" ", "");
                }
                if (listener != null) {
                    listener.onSelectionChanged(view, param, position);
                }

                //添加状态修改的标记//
                userChanged = true;
                LogUtil.d("Adapter param", " param:" + param);
                LogUtil.d("onSaveSwitchState", " onSaveSwitchState:" + uncheckedKeys);
            }
        });
        return convertView;
    }

    /**
     * Receives the clicked row view, the comma-joined unchecked keys and the clicked position.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(View view, String remoteValue, int position);
    }

    class PushTipViewHolder {
        ImageView iconView;
        TextView titleText;
        CheckBox checkBox;
    }

}
