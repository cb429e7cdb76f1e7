/*
 * Runs a place search for a keyword. The key is URL-encoded, the current token and map area are
 * added, and the result list goes to the view. The searching flag is true from the start of a
 * request until either callback runs, and isSearching exposes it.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.utils.MapConfig;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.api.PoiSearchApi;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.ListResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class PoiSearch extends BasePresenter {
    private Context context;
    private ListResultCallback view;
    boolean searching = false;

    public PoiSearch(Context context, ListResultCallback view) {
        this.context = context;
        this.view = view;
    }

    public void search(String key) {
        try {
            // Java always supports UTF-8, so the catch does not fire in practice; if it did, the
            // key would be sent unencoded.
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String token = AppHelper.getToken(context);
        // Set before the request and cleared in both callbacks, so a failed search does not leave
        // it true.
        searching = true;

        AppHelper.getMapType(context);
        String area = MapConfig.currentArea;
        PoiSearchApi.search(context, token, 10, key, area, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums e, String errorMsg) {
                showMessage(context, errorMsg);
                searching = false;
            }

            @Override
            public void onSuccess(List entity) {
                view.onListLoaded(entity);
                searching = false;
            }
        });
    }

	public boolean isSearching(){
		return searching;
	}

}
