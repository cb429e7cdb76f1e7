/*
 * Lets the user pick an alarm category and submit it with the right title-bar button. initView
 * connects an AlarmTypeAdapter to the "hashMap" extra, and the adapter's selection callback stores
 * the chosen value in param. onRightButtonClick then sends that value, along with the intent's
 * "type" extra, to NotifyAlarmPresenter and closes the screen with RESULT_OK. A separate local
 * list of ContactItem entries backs the select-all checkbox and the delete button, which check,
 * uncheck or remove items and then refresh the adapter.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.UserNotifyAlarmInfo;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.ContactItem;
import com.example.zhangshangchelian.presenter.NotifyAlarmPresenter;
import com.example.zhangshangchelian.view.NotifyAlarmView;
import com.example.zhangshangchelian.view.adapter.AlarmTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报警类别选择界面
 */

public class ChooseAlarmAct extends BaseAct implements NotifyAlarmView {

    private ListView listView;
    private Button deleteButton ;
    private CheckBox allCheckBox ;
    private AlarmTypeAdapter adapter;
    private NotifyAlarmPresenter presenter ;
    /**
     * initView overwrites this with the "hashMap" extra; the empty map is only the value before
     * that happens.
     */
    private HashMap<String, String> paramMap = new HashMap<>();
    /**
     * Stays empty until the adapter reports a selection, and onRightButtonClick skips the update
     * call while it is empty.
     */
    private String param = "";
    /**
     * initAlarmItems builds this list, and the select-all and delete listeners change it in place.
     */
    private List<ContactItem> alarmList;
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_choose_alarm);
    }

    @Override
    public void onRightButtonClick(int id) {
        String value = param;
        // The presenter is called only when a selection was made, but the screen returns RESULT_OK
        // and finishes either way, so the result alone does not show whether anything was sent.
        if (!TextUtils.isEmpty(param)){
            presenter.updateNotifyAlarm(getIntent().getStringExtra("type"), value);
        }
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public String getQueryParam() {
        return null;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete() {

    }
    @Override
    public void initView() {
        setTitleText(getString(R.string.str_select_alarm_type));
        getRightButton().setText(R.string.str_ok);
        presenter = new NotifyAlarmPresenter(this, this);
        listView = (ListView) findViewById(R.id.lv_data);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        allCheckBox = (CheckBox) findViewById(R.id.che_all);
        initAlarmItems();
        adapter = new AlarmTypeAdapter(this, listView);
        listView.setAdapter(adapter);
        // getExtras() is used without a null check, so the activity must be started with extras
        // that hold a "hashMap" entry.
        paramMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("hashMap");
        adapter.setParams("0.01", paramMap);
        LogUtil.d("hashMap", "hashMap" + paramMap);
        adapter.setOnSelectionChangedListener(new AlarmTypeAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(View view, String value, int position) {
                // Only the most recent selection is kept, and onRightButtonClick submits it.
                param = value;
                LogUtil.d("ChooseAlarmAct:param", param);
            }
        });
    }

    private void initAlarmItems(){
        alarmList = new ArrayList<>();
        // The bound is inclusive, so the list holds eleven items (i from 0 to 10), all starting
        // unchecked.
        for (int i = 0; i<=10; i++){
            alarmList.add(new ContactItem("小明"+i, "110"+i, false));
        }
    }

    @Override
    public void initListener() {
        //是否全选
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                // When items exist, every item's checked flag is set to match the box and the
                // adapter is refreshed; when the list is empty, the box is hidden instead.
                if (alarmList.size()!=0){
                    if (isCheck){
                        for (int i = 0; i < alarmList.size(); i++){
                            alarmList.get(i).setChecked(true);
                        }
                    }else {
                        for (int i = 0; i < alarmList.size(); i++){
                            alarmList.get(i).setChecked(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    allCheckBox.setVisibility(View.GONE);
                }
            }
        });
        //删除
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked items are collected first and removed afterwards with removeAll, because
                // removing by index inside the loop would skip the item that shifts into the freed
                // slot.
                List<ContactItem> checkList = new ArrayList<>();
                for (int i = 0; i<alarmList.size(); i++){
                    if (alarmList.get(i).isChecked()){
                        checkList.add(alarmList.get(i));
                    }
                }
                if (checkList.size()!=0 && alarmList.size()!=0){
                    alarmList.removeAll(checkList);
                    checkList.clear();
                    // Unchecking the select-all box fires its listener, which clears the flags on
                    // the remaining items and refreshes the adapter as well.
                    allCheckBox.setChecked(false);
                    adapter.notifyDataSetChanged();
                }else {
                    // The empty-list case is tested first, so with no items the user sees the "no
                    // data to delete" message rather than the "select data" one.
                    if (alarmList.size() == 0){
                        Toast.makeText(ChooseAlarmAct.this, "没有要删除的数据", Toast.LENGTH_SHORT).show();
                    }else if (checkList.size() == 0){
                        Toast.makeText(ChooseAlarmAct.this, "请选中要删除的数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onAlarmInfoLoaded(UserNotifyAlarmInfo userNotifyAlarmItem) {

    }

    @Override
    public String getExtraParam() {
        return null;
    }
}
