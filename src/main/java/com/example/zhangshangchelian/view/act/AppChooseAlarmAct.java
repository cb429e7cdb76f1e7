/*
 * Lets the user choose which alarm types are switched off, starting from the key-to-flag map
 * passed in the intent extras under "hashMap". initView restores the adapter from that map and
 * joins the keys not flagged "0" into a sorted, comma-separated baseline. The adapter's selection
 * listener then keeps the latest parameter string and whether it differs from that baseline. The
 * right button saves through AlarmSettingPresenter and returns RESULT_OK only when it differs, and
 * back with a pending change asks first. The ContactItem list is changed only by the select-all
 * checkbox and the delete button.
 */
package com.example.zhangshangchelian.view.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.calrolix.ffb.desnutilslib.util.ConfirmDialog;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.ContactItem;
import com.example.zhangshangchelian.presenter.AlarmSettingPresenter;
import com.example.zhangshangchelian.view.MapParamsCallback;
import com.example.zhangshangchelian.view.adapter.PushTipAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * 选择报警列表界面
 */
public class AppChooseAlarmAct extends BaseAct implements MapParamsCallback {
	/**
	 * Renders the choices and reports each selection change as one joined parameter string.
	 */
	private PushTipAdapter alarmAdapter;
	private ListView listView;
	private Button deleteButton;
	private CheckBox selectAllCheckBox;
	/**
	 * Built by initAlarmItems and changed only by the select-all checkbox and the delete button.
	 */
	private List<ContactItem> alarmItems;
	/**
	 * Replaced in initView by the map from the intent; each key maps to "0" or another flag.
	 */
	private HashMap<String, String> selectedMap = new HashMap<String, String>();
	private AlarmSettingPresenter alarmSettingPresenter;
	/**
	 * Last string the adapter reported; this is the value that gets saved.
	 */
	private String selectedValue = "";
	/**
	 * True while the last reported string differs from originalValue; it decides both saving and
	 * the save prompt.
	 */
	private boolean valueChanged = false;
	/**
	 * A sorted set, so the joined baseline comes out in the same key order every time.
	 */
	private TreeSet<String> selectedSet = new TreeSet<String>();
	/**
	 * Baseline that reported strings are compared against; stays "" when no key is flagged.
	 */
	private String originalValue = "";
	/**
	 * Created once in initView; its buttons are set again each time showSaveDialog runs.
	 */
	private ConfirmDialog saveDialog;

	@Override
	public void onCreateContent(Bundle bundle) {
		super.onCreateContent(bundle);
		setContentLayout(R.layout.act_app_choose_alarm);
	}

	/**
	 * Eleven entries, for i = 0 through 10 inclusive, all unchecked.
	 */
	private void initAlarmItems() {
		alarmItems = new ArrayList<ContactItem>();
		for (int i = 0; i <= 10; i++) {
			alarmItems.add(new ContactItem("小明" + i, "110" + i, false));
		}
	}

	@Override
	public void initView() {
		setTitleText(getString(R.string.str_select_alarm_type));
		getRightButton().setText(R.string.str_ok);

		alarmSettingPresenter = new AlarmSettingPresenter(this, this);
		listView = (ListView) findViewById(R.id.lv_data);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		selectAllCheckBox = (CheckBox) findViewById(R.id.che_all);
		initAlarmItems();
		alarmAdapter = new PushTipAdapter(this, listView);
		listView.setAdapter(alarmAdapter);

		// 得到传过来的数据
		Bundle bundle = this.getIntent().getExtras();
		// Both the adapter's starting states and the baseline below come from this map.
		selectedMap = (HashMap) bundle.getSerializable("hashMap");
		alarmAdapter.restoreStates(selectedMap);
		LogUtil.d("hashMap", "hashMap" + selectedMap);
		for (Object key : selectedMap.keySet()) {
			// Only the switched-off keys ("1"), the ones the adapter reports while unchecked.
			if (!"0".equals(selectedMap.get(key))) selectedSet.add(key + "");
		}

		// 把已选项拼成以逗号分隔的字符串
		if (selectedSet.size() > 0) {
			// Arrays.toString of {"a", "b"} gives "[a, b]"; cutting the brackets and removing
			// spaces leaves "a,b".
			String toString = Arrays.toString(selectedSet.toArray(new String[selectedSet.size()]));
			originalValue = toString.subSequence(1, toString.length() - 1).toString().trim().replace(" ", "");
		}

		saveDialog = new ConfirmDialog(this, "保存提示", "您的设置还未保存，是否保存已修改的设置？");

		alarmAdapter.setOnSelectionChangedListener(new PushTipAdapter.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(View selectedView, String paramValue, int position) {
				// The check is plain string equality, so the same keys in another order count as a
				// change.
				selectedValue = paramValue;
				if (!originalValue.equals(paramValue)) {
					valueChanged = true;
				} else {
					valueChanged = false;
				}
				LogUtil.d("ChooseAlarmAct:param", paramValue);
			}
		});
	}

	@Override
	public void initListener() {
		// Checking or unchecking sets every item to match and redraws; with no items the box hides
		// itself instead.
		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (alarmItems.size() != 0) {
					if (isChecked) {
						for (int i = 0; i < alarmItems.size(); i++) {
							alarmItems.get(i).setChecked(true);
						}
					} else {
						for (int i = 0; i < alarmItems.size(); i++) {
							alarmItems.get(i).setChecked(false);
						}
					}
					alarmAdapter.notifyDataSetChanged();
				} else {
					// 隐藏全选框
					selectAllCheckBox.setVisibility(View.GONE);
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<ContactItem> items = new ArrayList<>();

				for (int i = 0; i < alarmItems.size(); i++) {
					if (alarmItems.get(i).isChecked()) {
						items.add(alarmItems.get(i));
					}
				}

				// A non-empty list with nothing checked reaches the last branch; an empty list
				// reaches the middle one.
				if (items.size() != 0 && alarmItems.size() != 0) {
					alarmItems.removeAll(items);
					items.clear();
					// If select-all was checked, this fires its listener, which unchecks the
					// remaining items or hides the box when none remain.
					selectAllCheckBox.setChecked(false);
					alarmAdapter.notifyDataSetChanged();
				} else if (alarmItems.size() == 0) {
					Toast.makeText(AppChooseAlarmAct.this, "没有要删除的数据", Toast.LENGTH_SHORT).show();
				} else if (items.size() == 0) {
					Toast.makeText(AppChooseAlarmAct.this, "请选中要删除的数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onRightButtonClick(final int index) {
		// Saves and reports RESULT_OK only for a changed selection; the screen closes either way.
		if (valueChanged) {
			alarmSettingPresenter.saveAlarmSettings(selectedValue);
			// AppUserNotifyAlarmInfoAct reloads its settings when this result arrives for request
			// code 0.
			setResult(Activity.RESULT_OK, null);
		}

		finish();
	}

	@Override
	public void onParamsLoaded(HashMap<String, String> paramsMap) {

	}

	@Override
	public void onParamsSaved() {

	}

	@Override
	public void onBackAction() {
		// The isShowing check stops a back press made while the prompt is up from opening it
		// again; that press goes to the default back handling.
		if (valueChanged && !saveDialog.isShowing()) {
			showSaveDialog();
		} else {
			super.onBackAction();
		}
	}

	@Override
	public void onParamsEmpty() {

	}

	/**
	 * Confirm saves the pending string, sets RESULT_OK and closes; cancel closes with no save and
	 * no result.
	 */
	public void showSaveDialog() {
		saveDialog.show();
		saveDialog.setPositiveButton(getString(R.string.str_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alarmSettingPresenter.saveAlarmSettings(selectedValue);
				setResult(Activity.RESULT_OK, null);
				finish();
				saveDialog.dismiss();
			}
		});

		saveDialog.setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				saveDialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same guard as onBackAction, applied to the hardware back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (valueChanged && !saveDialog.isShowing()) {
				showSaveDialog();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
