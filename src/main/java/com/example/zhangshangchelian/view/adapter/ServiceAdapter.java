/*
 * Shows a list of Services, each row a single TextView with the service's English description, and
 * reuses rows through a ViewHolder kept in the row's tag. setServices replaces the whole list and
 * refreshes.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.Services;
import com.example.zhangshangchelian.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {
	class ViewHolder {
		TextView nameView;
	}

	private Context context;
	private LayoutInflater inflater;
	private List<Services> services;

	public ServiceAdapter(Context context) {
		this.context = context;
		services = new ArrayList<Services>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Reads by position with no bounds check beyond the list's own.
	 */
	public Services getService(int position){
		return services.get(position);
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the argument list do
	 * not reach the adapter.
	 */
	public void setServices(List<Services> list) {
		services.clear();
		services.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return getService(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_service, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.item_tv_service_name);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the English description is shown.
		holder.nameView.setText(services.get(position).getDescribe_en());
		return convertView;
	}
}
