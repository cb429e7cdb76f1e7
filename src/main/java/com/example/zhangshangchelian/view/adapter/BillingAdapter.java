/*
 * Shows billing records in a ListView, one page at a time. addBillings replaces the list when type
 * is 1 and appends for any other type, then refreshes the list. getView picks an icon from words
 * in the record's content text and colours the amount red when it starts with "-" and green
 * otherwise.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.Billing;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class BillingAdapter extends BaseAdapter {
    private Context context;
    private List<Billing> billings;
    private LayoutInflater inflater;

    public BillingAdapter(Context context) {
        this.context = context;
        this.billings = new ArrayList<Billing>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 清空旧数据
     */
    public void clear() {
        this.billings.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: with 20 records, type 2 and 10 new ones gives 30 rows, while type 1 with the same
     * 10 gives 10.
     */
    public void addBillings(List<Billing> newBillings, int type) {
        if (type == 1) {
            clear();
        }
        int position = billings.size();
        // Inserting at the current size is the same as appending to the end.
        billings.addAll(position, newBillings);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return billings.size();
    }

    @Override
    public Object getItem(int position) {
        return billings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillingViewHolder holder;
        if (convertView == null) {
            holder = new BillingViewHolder();
            convertView = inflater.inflate(R.layout.item_billing, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_billing_time);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_billing_number);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_billing_type);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.im_billing_type);
            convertView.setTag(holder);
        } else {
            holder = (BillingViewHolder) convertView.getTag();
        }

        Billing billing = billings.get(position);
        // Time is a numeric string parsed with Long.valueOf; a non-numeric value throws
        // NumberFormatException while the row is being drawn.
        holder.timeText.setText(TimeFormatter.formatTime(Long.valueOf(billing.Time)));
        String amount = billing.Amount;
        String type = billing.Content;
        // The SMS word is tested before the phone word, so content containing both gets the SMS
        // icon; content with neither gets the currency icon.
        if (type.contains("短信")) {
            holder.typeIcon.setImageResource(R.drawable.ic_billing_sms);
        } else if (type.contains("电话")) {
            holder.typeIcon.setImageResource(R.drawable.ic_billing_phone);
        } else {
            holder.typeIcon.setImageResource(R.drawable.ic_rmb);
        }
        // Only a leading minus sign decides the colour: "-5.00" is red, "5.00" and "+5.00" are
        // green.
        holder.numberText.setTextColor(amount.startsWith("-") ? context.getResources().getColor(R.color.red) : context.getResources().getColor(R.color.green));
        holder.numberText.setText(amount);
        holder.typeText.setText(type);
        return convertView;
    }

    class BillingViewHolder {
        TextView timeText;
        TextView numberText;
        TextView typeText;
        ImageView typeIcon;
    }
}
