/*
 * Lists platform fee options, each with a duration label and a price, and shows an arrow on the
 * selected one. setFees copies the given list, selects its first entry and then empties the
 * caller's list. Selection is matched by fee id, not by object.
 */
package com.example.zhangshangchelian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.common.PlatFormUtilizationFee;
import com.example.zhangshangchelian.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UtilizationFeeAdapter extends BaseAdapter {
	class ViewHolder {
		ImageView arrowView;
		TextView timeView,payView;
	}

	private PlatFormUtilizationFee selected;
	private final Context context;
	private List<PlatFormUtilizationFee> fees;
	private LayoutInflater inflater;
	/**
	 * Used to decide between a year label and a month label.
	 */
	private double monthsPerYear=12.0;

	public UtilizationFeeAdapter(Context context) {
		this.context = context;
		fees = new ArrayList<PlatFormUtilizationFee>();
		inflater = LayoutInflater.from(context);
	}
	
	public void clear() {
		fees.clear();
	}
	public void setSelected(PlatFormUtilizationFee selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}
	
	/**
	 * The caller's list is cleared after copying, so it must be a list that allows changes. An
	 * empty input leaves the previous selection in place.
	 */
	public void setFees(List<?> list) {
		clear();
		fees.addAll((Collection<? extends PlatFormUtilizationFee>) list);
		if (fees.size() > 0) {
			setSelected(fees.get(0));
		}
		list.clear();
		notifyDataSetChanged();
	}

	public PlatFormUtilizationFee getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return fees.size();
	}

	@Override
	public Object getItem(int position) {
		return fees.get(position);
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
			convertView = inflater.inflate(
					R.layout.item_platform_utilization_fee, null);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.im_right_arrow);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.payView = (TextView) convertView.findViewById(R.id.tv_pay_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PlatFormUtilizationFee fee = fees.get(position);
		// timeKey is a month count as text. "24" gives 2 years with no remainder, so it shows the
		// year string with "2". "18" leaves 6, so it shows the month string with "18".
		double month = Double.parseDouble(fee.timeKey);
		int years=(int) Math.floor(month/monthsPerYear);
		String timeText;
		if ((int) (month%monthsPerYear) == 0) {
			timeText = context.getString(R.string.str_year);
			timeText = String.format(timeText, ""+years);
		} else{
			timeText = context.getString(R.string.str_month);
			timeText = String.format(timeText,fee.timeKey);
		}
		// Compared by id, so a selected object that came from another list still marks the
		// matching row.
		if (selected!=null && selected.platFormUtilizationFeeId.equals(fee.platFormUtilizationFeeId)) {
			holder.arrowView.setVisibility(View.VISIBLE);
		}else {
			holder.arrowView.setVisibility(View.INVISIBLE);
		}
		holder.timeView.setText(timeText);
		String yuan = context.getString(R.string.str_yuan_recharge);
		// feeValue is formatted into the recharge amount string.
		yuan = String.format(yuan, fee.feeValue);
		holder.payView.setText(yuan);

		return convertView;
	}
}
