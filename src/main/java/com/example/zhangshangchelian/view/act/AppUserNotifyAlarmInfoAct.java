/*
 * Shows the push tips that are still delivered as removable tags and keeps the set of switched-off
 * keys in step with the stored settings. initView asks AlarmSettingPresenter for the stored
 * settings and parses the tip definitions from the PushTip.xml asset. The presenter answers
 * through onParamsLoaded or onParamsEmpty, which rebuild the tag list, the key-to-flag map and the
 * off set on the UI thread. Removing a tag adds the matching keys to the off set and saves the
 * joined set at once. Tapping the entry row opens AppChooseAlarmAct with the flag map, and a
 * RESULT_OK from it reloads the settings.
 */
package com.example.zhangshangchelian.view.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.PushTip;
import com.example.zhangshangchelian.parser.PushTipXmlParser;
import com.example.zhangshangchelian.presenter.AlarmSettingPresenter;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.util.InputStreamBuffer;
import com.example.zhangshangchelian.view.MapParamsCallback;
import com.example.zhangshangchelian.view.view.Flowlayout;
import com.example.zhangshangchelian.view.view.LetterItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * 告警信息设置界面
 */

public class AppUserNotifyAlarmInfoAct extends BaseAct implements View.OnClickListener, MapParamsCallback {
	/**
	 * Every push tip key mapped to "1" when switched off or "0" when not; handed to AppChooseAlarmAct
	 * as its starting state.
	 */
	private HashMap<String, String> hashMap = new HashMap<>();
	/**
	 * LetterItem records created by addTag and found by text through indexOfTag.
	 */
	private ArrayList<LetterItem> items = new ArrayList<LetterItem>();
	/**
	 * Switched-off keys, kept sorted so the joined string sent on save is stable.
	 */
	private TreeSet<String> onSaveSwitchState = new TreeSet<String>();
	/**
	 * Display names of the tips that are not switched off; each one becomes a tag.
	 */
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Holds the tag views; refreshTags rebuilds its children from list.
	 */
	Flowlayout tagLayout;
	/**
	 * Filled by loadPushTips; stays null if reading or parsing the asset throws.
	 */
	private List<PushTip> pushTips = null; // 推送消息数据
	/**
	 * Scratch field holding the last string resource id looked up; several loops reuse it.
	 */
	private int resourceId = 0;
	private RelativeLayout alarmEntryLayout;
	private AlarmSettingPresenter alarmSettingPresenter;

	@Override
	public void onCreateContent(Bundle bundle) {
		super.onCreateContent(bundle);
		setContentLayout(R.layout.act_app_user_notify_alarm_info);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	/**
	 * The loop bound comes from the argument but the texts come from the field; every call here
	 * passes the field itself.
	 */
	private void refreshTags(ArrayList<String> list) {
		tagLayout.removeAllViewsInLayout();
		// Parallel arrays in tag order, so each click handler can find the position of its own
		// views.
		final TextView textViews[] = new TextView[list.size()];
		final TextView deleteIcons[] = new TextView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.text_view, tagLayout, false);
			final TextView textView = (TextView) view.findViewById(R.id.text);
			final TextView deleteIcon = (TextView) view.findViewById(R.id.delete_icon);
			textView.setText(this.list.get(i));
			textViews[i] = textView;
			deleteIcons[i] = deleteIcon;
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Index s is both the tag's child position in tagLayout and its entry in list,
					// since both were built in the same order.
					for (int s = 0; s < deleteIcons.length; s++) {
						if (deleteIcon.equals(deleteIcons[s])) {
							tagLayout.removeViewAt(s);
							// Tips are matched by their localized name, so removing a tag switches off
							// every tip whose string resource has that text.
							for (PushTip pushTip : pushTips) {
								resourceId = getResources().getIdentifier(pushTip.titleName, "string", getPackageName());
								if (AppUserNotifyAlarmInfoAct.this.list.get(s).equals(getString(resourceId))) {
									onSaveSwitchState.add(pushTip.key);
									hashMap.put(pushTip.key, "1");
								}
							}
							// Rebuilding replaces the arrays and positions captured by these
							// handlers, so they stay aligned after a removal.
							AppUserNotifyAlarmInfoAct.this.list.remove(s);
							refreshTags(AppUserNotifyAlarmInfoAct.this.list);
							// 把已关闭的项拼成以逗号分隔的字符串
							String param = "";
							// Same join as the chooser: {a, b} becomes "a,b"; with no switched-off keys
							// "" is saved.
							if (onSaveSwitchState.size() > 0) {
								String toString = Arrays.toString(onSaveSwitchState.toArray(new String[onSaveSwitchState.size()]));
								param = toString.subSequence(1, toString.length() - 1).toString().trim().replace(" ", "");
							}
							// Each removal saves the whole off set, not just the keys added now.
							alarmSettingPresenter.saveAlarmSettings(param);
							LogUtil.d("onSaveSwitchState", "onSaveSwitchState:"+onSaveSwitchState+"param:"+param);
						}
					}
				}
			});
			// Fixed copy of the loop index for the click handler below.
			final int finalI = i;
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a tag shows its delete icon and deselecting hides every icon; the
					// last loop deselects all other tags either way.
					textView.setActivated(!textView.isActivated());
					if (textView.isActivated()) {
						// addTag returns true in every case, so the tag stays activated.
						boolean result = addTag(AppUserNotifyAlarmInfoAct.this.list.get(finalI), false, finalI);
						textView.setActivated(result);

						for (int s = 0; s < textViews.length; s++) {
							if (textView.equals(textViews[s])) {
								deleteIcons[s].setVisibility(View.VISIBLE);
							}
						}
					} else {
						for (int d = 0; d < textViews.length; d++) {
							deleteIcons[d].setVisibility(View.GONE);
						}
					}
					for (int j = 0; j < textViews.length; j++) {
						if (!textView.equals(textViews[j])) {
							textViews[j].setActivated(false);
							deleteIcons[j].setVisibility(View.GONE);
						}
					}
				}
			});
			tagLayout.addView(view);
		}
	}

	/**
	 * An existing item with this text is marked unselected and its position set to its index in
	 * items; otherwise a new item with the given flag and position is appended.
	 */
	private boolean addTag(String text, boolean selected, int position) {
		int index = indexOfTag(text);

		if (index >= 0) {
			LetterItem item = items.get(index);
			item.selected = false;
			item.position = index;
		} else {
			int size = items.size();
			LetterItem item = new LetterItem();
			item.text = text;
			item.selected = selected;
			item.position = position;
			items.add(item);
		}
		return true;
	}

	@Override
	public void onParamsLoaded(final HashMap<String, String> paramsMap) {
		// If this runs off the UI thread, the logs below can print before the Runnable refills
		// these collections.
		onSaveSwitchState.clear();
		hashMap.clear();
		list.clear();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String[] tagTexts = new String[tagLayout.getChildCount()];
				for (int i = 0; i < tagLayout.getChildCount() - 1; i++) {
					TextView tagText = (TextView) tagLayout.getChildAt(i).findViewById(R.id.text);
					tagTexts[i] = tagText.getText().toString();
				}
				Collection<String> keySet = paramsMap.keySet();
				// Each tip is first added as a tag and removed again if the loaded map contains
				// its key, so only the tips that are pushed (not switched off) remain as tags.
				for (PushTip pushTip : pushTips) {
					resourceId = getResources().getIdentifier(pushTip.titleName, "string", getPackageName());
					list.add(getString(resourceId));
					// Example: tips a and b with loaded keys {b} leave only a's name as a tag,
					// hashMap {a=0, b=1} and off set {b}.
					hashMap.put(pushTip.key, "0");
					for (Object key : keySet) {
						if (pushTip.key.equals(key)) {
							// remove(Object) drops the first entry equal to this name.
							list.remove(getString(resourceId));
							hashMap.put(pushTip.key, "1");
							onSaveSwitchState.add(pushTip.key);
						}
					}
				}
				refreshTags(list);
			}
		});
		LogUtil.d("onSaveSwitchState", " onSaveSwitchState:" + onSaveSwitchState);
		LogUtil.d("hashMap", " hashMap:" + hashMap);
		LogUtil.d("list", " list:" + list);
	}

	@Override
	public void onRightButtonClick(final int index) {

	}

	/**
	 * Linear search over items by text; returns -1 when no item matches.
	 */
	protected int indexOfTag(String text) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			if (text.equals(items.get(i).text)) return i;
		}
		return -1;
	}

	@Override
	public void initView() {
		setTitleText(getString(R.string.str_push_tip_settings));
		alarmSettingPresenter = new AlarmSettingPresenter(this, this);
		alarmEntryLayout = (RelativeLayout) findViewById(R.id.rl_choose_alarm);
		// The result arrives later through onParamsLoaded or onParamsEmpty.
		alarmSettingPresenter.loadAlarmSettings();
		tagLayout = (Flowlayout) findViewById(R.id.tag_layout);
		loadPushTips();
	}

	@Override
	public void initListener() {
		alarmEntryLayout.setOnClickListener(this);
	}

	@Override
	public void onParamsSaved() {

	}

	/**
	 * No stored settings: no tip is switched off, so every tip is shown as a tag.
	 */
	@Override
	public void onParamsEmpty() {
		onSaveSwitchState.clear();
		hashMap.clear();
		list.clear();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (PushTip pushTip : pushTips) {
					resourceId = getResources().getIdentifier(pushTip.titleName, "string", getPackageName());
					list.add(getString(resourceId));
					// Every key maps to "0", so the chooser opens with nothing switched off.
					hashMap.put(pushTip.key, "0");
				}
				refreshTags(list);
			}
		});
	}

	public void loadPushTips() {
		// 读取推送消息数据XML
		String vehicleType = AppHelper.isObdDevice(this);
		PushTipXmlParser parser = new PushTipXmlParser(vehicleType);
		// Any failure is only printed, which leaves pushTips unchanged.
		try {
			InputStream input = getAssets().open("PushTip.xml");
			pushTips = parser.parse(new InputStreamBuffer(input).toInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one onClick uses for the chooser, which sets RESULT_OK only after
		// saving.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			alarmSettingPresenter.loadAlarmSettings();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_choose_alarm) {
			Intent intent = new Intent(this, AppChooseAlarmAct.class);
			Bundle bundle = new Bundle();
			// The chooser reads this map under the same "hashMap" key.
			bundle.putSerializable("hashMap", hashMap);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	}
}
