/*
 * Fetches one batch of records and hands the reply list to the ListAndMessageCallback view. On
 * failure, the text goes both to view.onMessage and to showMessage.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.request.RecordListRequest;

import java.util.List;

public class RecordPresenter extends BasePresenter{

    private com.example.zhangshangchelian.view.ListAndMessageCallback view;

    public RecordPresenter(Context context, com.example.zhangshangchelian.view.ListAndMessageCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Declared after the constructor, but the constructor still assigns it; field order has no
     * effect here.
     */
    private Context context;

    public void loadRecords(int number){
        // number is sent as text alongside the fixed "30". For example, loadRecords(2) sends "2"
        // and "30".
        RecordListRequest.request(context, number + "", "30", new RequestCallback() {


            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                view.onMessage(s);
                RecordPresenter.this.showMessage(context, s);
            }

            @Override
            public void onSuccess(List list) {
                view.onListLoaded(list);

            }
        });

    }

}
