/*
 * Shows the alarm push switches defined in the asset PushTip.xml, parsed for the device type that
 * AppHelper.isObdDevice reports. Each row shows an icon and a title found by resource name, plus a
 * toggle. A toggle's state comes from the saved value when it is non-empty, otherwise from the XML
 * default, and "1" means on. Keys of the switches that are off collect in unselectedKeys. Each
 * toggle click joins them with commas and passes the result to the presenter's saveAlarmSettings.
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
import android.widget.ToggleButton;

import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.AlarmSettingPresenter;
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

public class PushTipSwitchAdapter extends BaseAdapter {

	/**
	 * 内部类保存布局
	 */
	class ViewHolder {
		ImageView iconView;
		TextView titleView;
		ToggleButton switchView;

	}

	/**
	 * Maps key to the saved switch value. A non-empty value here overrides the default from the
	 * XML.
	 */
	private HashMap<String, String> savedSwitches;
	/**
	 * keys of switches that are off. As a TreeSet it holds no duplicates and is iterated in
	 * sorted order, which fixes the order of the joined string.
	 */
	private TreeSet<String> unselectedKeys = new TreeSet<String>();

	private final Context context;
	private LayoutInflater inflater;
	private List<PushTip> items;
	private AlarmSettingPresenter listener;

	/**
	 * Items are loaded here, so they exist before putSavedSwitches is called on them.
	 */
	public PushTipSwitchAdapter(Context context, AlarmSettingPresenter listener) {
		this.items = new ArrayList<PushTip>();
		this.savedSwitches = new HashMap<String, String>();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		loadItems(context);

	}

	/**
	 * load 预定义的报警参数
	 */
	private void loadItems(Context context) {
		String deviceType = AppHelper.isObdDevice(context);
		PushTipXmlParser parser = new PushTipXmlParser(
				deviceType);
		try {
			InputStream is = context.getAssets().open("PushTip.xml");
			InputStreamBuffer buffer = new InputStreamBuffer(is);
			is = buffer.toInputStream();
			List<PushTip> itemList = parser.parse(is);
			setItems(itemList);// 设置报警参数
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清空数据
	 */
	public void clear() {
		items.clear();
	}

	/**
	 * 导入已保存的开关信息
	 * 
	 * @param savedSwitches
	 */
	public void putSavedSwitches(HashMap savedSwitches) {
		this.savedSwitches.putAll(savedSwitches);
		// Every item's off key follows the merged values, rows not bound yet included.
		for (PushTip item : items) {
			String saved = this.savedSwitches.get(item.key);
			if ((TextUtils.isEmpty(saved) ? item.defaultValue : saved).equals("1")) unselectedKeys.remove(item.key); else unselectedKeys.add(item.key);
		}
		PushTipSwitchAdapter.this.notifyDataSetChanged();
	}

	/**
	 * 将 预定义的报警参数存入 items 并更新
	 * 
	 * @param list
	 */
	public void setItems(List<PushTip> list) {
		// Replaces the items; unselectedKeys is left as it is.
		clear();
		items.addAll(list);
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

	/**
	 * 对layout 中的 ViewHolder 赋值
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_push_tip, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_ic_sys_setting);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_sys_setting_explain);
			holder.switchView = (ToggleButton) convertView
					.findViewById(R.id.tb_alarm_switch);
			holder.switchView.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PushTip item = items.get(position);
		
		// getIdentifier returns 0 when no resource has that name.
		int iconId = context.getResources().getIdentifier(item.iconName, "drawable",
				context.getPackageName());// 按名称查找资源
		
		int titleId = context.getResources().getIdentifier(item.titleName, "string",
				context.getPackageName());
		
		final String savedSwitchPara = savedSwitches.get(item.key);// 已保存的开关
		holder.iconView.setImageResource(iconId);
		
		// When titleId is 0, getString throws, and the raw title name from the XML is shown
		// instead.
		try {
			holder.titleView.setText(context.getString(titleId));
		} catch (Exception e) {
			holder.titleView.setText(item.titleName);
			e.printStackTrace();
		}

		// With no saved value and a default of "0", the toggle is off and its key joins
		// unselectedKeys; a saved "1" overrides that default. Binding only adds keys, it never
		// removes them.
		if ((TextUtils.isEmpty(savedSwitchPara) ? item.defaultValue : savedSwitchPara)
				.equals("1")) {
			holder.switchView.setChecked(true);
		} else {
			holder.switchView.setChecked(false);
			unselectedKeys.add(item.key);
		}
		final ViewHolder viewHolder = holder;
		// The listener is replaced on each bind and captures the current item, so a recycled
		// toggle acts on the item it now shows. ToggleButton flips its checked state before
		// onClick runs, so isChecked reads the new state.
		holder.switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewHolder.switchView.isChecked()) {
					unselectedKeys.remove(item.key);				

				} else {
					unselectedKeys.add(item.key);
				}
				// Kept with the switch, so the row bound again after scrolling shows the user's choice.
				savedSwitches.put(item.key, viewHolder.switchView.isChecked() ? "1" : "0");
				// Arrays.toString gives "[move, speed]" for the sorted keys move and speed;
				// dropping the brackets and spaces gives "move,speed". An empty set sends "",
				// which means every switch is on.
				String apiKeys = "";
				if (unselectedKeys.size() > 0) {
					apiKeys = Arrays
							.toString(unselectedKeys
									.toArray(new String[unselectedKeys.size()]));
					apiKeys = apiKeys.subSequence(1, apiKeys.length() - 1)
							.toString().trim().replace(" ", "");// 关闭的 开关参数 字符串
				}
				
				listener.saveAlarmSettings(apiKeys);// 容器 接口回调

			}
		});
		return convertView;
	}

}
