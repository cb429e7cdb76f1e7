/*
 * Lists push-alert types, parsed from the PushTip.xml asset for the value AppHelper.isObdDevice
 * returns, as rows with an icon, a title and a checkbox, and tracks the checked keys in a sorted
 * set. Checked state comes from a key-to-value map given through setParams: "0" means checked, and
 * an empty value falls back to the item's default. Until the first row click, getView takes each
 * row's state from that map; after it, getView uses the item's own checked flag. Each click
 * toggles one item and hands the listener the selected keys joined by commas.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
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
import com.calrolix.ffb.desnutilslib.util.TipDialog;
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

public class AlarmTypeAdapter extends BaseAdapter {

    private final Context context;
    private LayoutInflater inflater;

    /**
     * Sorted set, so the joined param string lists keys in ascending string order with no
     * duplicates.
     */
    private TreeSet<String> selectedKeys = new TreeSet<>();

    private List<PushTip> items;

    /**
     * Key-to-value settings where a value of "0" marks the key as checked. Entries are only ever
     * added or overwritten, never removed.
     */
    private HashMap<String, String> paramMap = new HashMap<>();

    /**
     * Scratch value shared by all getView calls and rewritten for every row bound.
     */
    private String paramValue = "";

    private double balance = 0;

    /**
     * False until the first row click. After that, getView trusts each item's checked flag instead
     * of re-reading paramMap.
     */
    private boolean userChanged = false;

    /**
     * Both icons are reloaded whenever a new row view is inflated, and every row shares them.
     */
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private SelectionListener listener;
    private TipDialog balanceDialog;
    private ListView listView;

    /**
     * Receives the clicked row view, the comma-joined selected keys ("" when none) and the clicked
     * position.
     */
    public interface SelectionListener {
        void onSelectionChanged(View itemView, String param, int position);
    }

    public AlarmTypeAdapter(Context context, ListView listView) {
        // The list must exist before loadPushTips runs, because setItems clears it first.
        items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        loadPushTips(context);
        balanceDialog = new TipDialog(context,
                context.getString(R.string.str_insufficient_balance_title), "");
    }

    /**
     * Any failure while opening or parsing the asset is only printed, and the list stays empty.
     */
    private void loadPushTips(Context context) {
        final String carType = AppHelper.isObdDevice(context);
        final PushTipXmlParser parser = new PushTipXmlParser(
                carType);
        try {
            final InputStream inputStream = context.getAssets().open("PushTip.xml");
            final InputStreamBuffer buffer = new InputStreamBuffer(
                    inputStream);
            final List<PushTip> items = parser.parse(buffer.toInputStream());
            setItems(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not touch selectedKeys or notify the list; setItems does the notify.
     */
    public void clear() {
        items.clear();
    }

    public void setOnSelectionChangedListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * balance must parse as a double, otherwise NumberFormatException is thrown. The map is merged
     * in, so a repeated key overwrites the earlier value; every item's checked flag and
     * selectedKeys then follow it, rows not bound yet included.
     */
    public void setParams(String balance, HashMap map) {
        paramMap.putAll(map);
        for (PushTip item : items) {
            String value = paramMap.get(item.key);
            // Example: a null or "" value uses defaultValue. "0" checks the item and adds its key,
            // while "1" unchecks it and removes the key.
            item.setChecked("0".equals(TextUtils.isEmpty(value) ? item.defaultValue : value));
            if (item.isChecked()) selectedKeys.add(item.key); else selectedKeys.remove(item.key);
        }
        // Runs after the loop, so with a bad balance string the flags and selectedKeys are already
        // updated but notifyDataSetChanged is skipped.
        this.balance = Double.parseDouble(balance);
        notifyDataSetChanged();
    }

    /**
     * Copies into the adapter's own list rather than keeping the caller's list.
     */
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_push_tip, null);
            holder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.iv_ic_sys_setting);
            holder.tvExplain = (TextView) convertView
                    .findViewById(R.id.tv_sys_setting_explain);
            holder.cbChoose = (CheckBox) convertView.findViewById(R.id.cb_choose);
            checkedIcon = convertView.getResources().getDrawable(
                    R.drawable.ic_checked);
            checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(),
                    checkedIcon.getMinimumHeight());

            uncheckedIcon = convertView.getResources().getDrawable(
                    R.drawable.ic_unchecked);
            uncheckedIcon.setBounds(0, 0, uncheckedIcon.getMinimumWidth(),
                    uncheckedIcon.getMinimumHeight());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PushTip item = items.get(position);

        // Resources are looked up by name at bind time; getIdentifier returns 0 when no resource
        // has that name.
        int iconId = context.getResources().getIdentifier(item.iconName,
                "drawable", context.getPackageName());
        int descId = context.getResources().getIdentifier(item.titleName,
                "string", context.getPackageName());

        paramValue = paramMap.get(item.key);
        holder.ivIcon.setImageResource(iconId);

        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) throws. In that case
            // the raw titleName is shown instead.
            holder.tvExplain.setText(context.getString(descId));
        } catch (Exception e) {
            holder.tvExplain.setText(item.titleName);
            e.printStackTrace();
        }

        // A missing or empty map entry falls back to the item's default value.
        if (TextUtils.isEmpty(paramValue)) {
            paramValue = item.defaultValue;
        }

        // Before any click, the map decides: "0" checks the row and adds its key. This branch only
        // adds keys; removals happen in setParams and the click handler.
        if (userChanged == false) {
            if (paramValue.equals("0") == false) {
                holder.cbChoose.setCompoundDrawables(uncheckedIcon, null, null, null);
                holder.cbChoose.setChecked(false);
                item.setChecked(false);
            } else {
                holder.cbChoose.setChecked(true);
                item.setChecked(true);
                holder.cbChoose.setCompoundDrawables(checkedIcon, null, null, null);
                selectedKeys.add(item.key);

            }
        } else {
            // After a click, the item's own flag decides, so toggles survive row recycling.
            if (item.isChecked() == false) {
                holder.cbChoose.setCompoundDrawables(uncheckedIcon, null, null, null);
                holder.cbChoose.setChecked(false);

            } else {
                holder.cbChoose.setChecked(true);
                holder.cbChoose.setCompoundDrawables(checkedIcon, null, null, null);
                selectedKeys.add(item.key);
            }
        }

        // Every bind installs a new click listener on the ListView, replacing the previous one.
        // Each listener acts on the same shared items and selectedKeys, and its position parameter
        // is the clicked row, not the row being bound.
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (items.get(position).isChecked() == true) {
                    items.get(position).setChecked(false);
                    selectedKeys.remove(items.get(position).key);
                } else {
                    items.get(position).setChecked(true);
                    selectedKeys.add(items.get(position).key);
                }
                notifyDataSetChanged();
                String param = "";
                if (selectedKeys.size() > 0) {
                    // Arrays.toString gives "[a, b]"; dropping the brackets and all spaces yields
                    // "a,b". Example: keys {"3","12"} sort as strings to "12","3", giving "[12,
                    // 3]" and then "12,3". Spaces inside a key are removed too.
                    String temp = Arrays.toString(selectedKeys
                            .toArray(new String[selectedKeys.size()]));
                    param = temp.subSequence(1, temp.length() - 1).toString()
                            .trim().replace(" ", "");

                }
                if(listener !=null) listener.onSelectionChanged(view, param,
                        position);
                // Set after the listener runs; from the next bind on, rows follow the item flags.
                userChanged = true;

                LogUtil.d("Adapter param", " param:" + param);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvExplain;
        CheckBox cbChoose;
    }

}
