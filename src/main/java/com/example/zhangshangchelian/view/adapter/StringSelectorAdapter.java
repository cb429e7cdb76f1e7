/*
 * Shows a list of strings, one TextView per row, with the item text returned by both getItem and
 * getItemText.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhangshangchelian.R;

import java.util.List;

public class StringSelectorAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> items;

	/**
	 * Keeps the caller's list itself, not a copy, so getCount and getView read whatever the
	 * caller's list holds at that moment.
	 */
	public StringSelectorAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public String getItemText(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		convertView = inflater.inflate(R.layout.item_lv_selector_time_history_act, null);
		TextView tv = (TextView) convertView.findViewById(R.id.item_tv_content_select_time_history_act);
		tv.setText(items.get(position));
		return convertView;
	}

}
