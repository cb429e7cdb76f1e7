/*
 * Shows the data-analysis menu and routes each tapped entry to its screen. initView binds a
 * DataAnalysisAdapter to the list and attaches itemClickListener. That listener reads the tapped
 * item's dec code and opens the mileage, offline or stop statistics screen, or AlarmTotalAct with
 * a category code.
 */
package com.example.zhangshangchelian.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.DataAnalysis;
import com.example.zhangshangchelian.view.adapter.DataAnalysisAdapter;

/**
 * 数据分析界面
 */
public class DataAnalysisAct extends BaseAct {

    private ListView listView;
    private DataAnalysisAdapter adapter;
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_dataanalysis);
    }

    @Override
    public void onRightButtonClick(int id) {

    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_data_analysis));
        listView = (ListView) findViewById(R.id.listView_dataanalysis);
        adapter = new DataAnalysisAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }
    @Override
    public void initListener() {
    }

    /**
     * Codes 1 to 3 open their screen with no intent, while codes 4, 5 and 6 all open AlarmTotalAct
     * and differ only in the classify value. Any other dec value matches no case, so the tap does
     * nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Created on every tap but filled and passed on only in the AlarmTotalAct cases; the
            // other cases pass null.
            Intent intent =new Intent();
            DataAnalysis item = (DataAnalysis) adapter.getItem(position);
            // "classify" carries the alarm category code shown by AlarmTotalAct
            switch (item.dec){
                case 1:
                    openActivity(DataAnalysisAct.this,MileageChartAct.class,null);
                    break;
                case 2:
                    openActivity(DataAnalysisAct.this,OffLineTotalAct.class,null);
                    break;
                case 3:
                    openActivity(DataAnalysisAct.this,StopTotalAct.class,null);
                    break;
                case 4:
                    intent.putExtra("classify",5);
                    openActivity(DataAnalysisAct.this, AlarmTotalAct.class,intent);
                    break;
                // For example, an item whose dec is 5 opens AlarmTotalAct with classify set to 38.
                case 5:
                    intent.putExtra("classify",38);
                    openActivity(DataAnalysisAct.this, AlarmTotalAct.class,intent);
                    break;
                case 6:
                    intent.putExtra("classify",3);
                    openActivity(DataAnalysisAct.this, AlarmTotalAct.class,intent);
                    break;
            }
        }
    };
}
