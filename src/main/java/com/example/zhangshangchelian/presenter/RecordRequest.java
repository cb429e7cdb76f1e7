/*
 * Fetches one page of records with the current token and passes the list to the view, or shows the
 * error message on failure.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.api.RecordApi;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.ListDataCallback;

import java.util.List;

public class RecordRequest extends BasePresenter {
    private final Context context;
    private final ListDataCallback view;

    public RecordRequest(Context context, ListDataCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * page and rows go to the API unchanged with no range check, and each call reads a fresh
     * token.
     */
    public void queryRecords(int page, int rows) {
        String token = AppHelper.getToken(context);
		RecordApi.query(context,
				token, page, rows,
				new RequestCallback() {
					@Override
					public void onFailure(NetworkReasonEnums e, String errorMsg) {
						showMessage(context, errorMsg);
					}

					@Override
					public void onSuccess(List entity) {
						view.onListLoaded(entity);
					}

				});
    }
}
