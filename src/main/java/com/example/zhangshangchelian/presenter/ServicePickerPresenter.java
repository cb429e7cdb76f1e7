/*
 * Base for presenters that let the user pick a server from a drop-down popup. A subclass supplies
 * getContext and onServiceSelected and must call initPopup before showServices or loadServices,
 * since both use the popup or adapter that initPopup creates. The server list is loaded on the
 * first show while the adapter is empty. Tapping a row passes that Services entry to
 * onServiceSelected and closes the popup.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.Services;
import com.example.ZhongxingLib.net.request.ServiceListRequest;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.view.adapter.ServiceAdapter;

import java.util.List;

public abstract class ServicePickerPresenter extends BasePresenter {

    private PopupWindow popup;
    private ListView listView;
    private ServiceAdapter adapter;

    /**
     * Called during initPopup, so the subclass must already return a usable context when initPopup
     * runs.
     */
    abstract Context getContext();

    /**
     * The popup is shown before loading, and the reply fills the adapter afterwards. Each show
     * with an empty adapter sends a new request, for example after a failed load.
     */
    public void showServices(View view) {
        popup.showAsDropDown(view);
        if (adapter.getCount() == 0) {
            loadServices();
        }
    }

    abstract void onServiceSelected(Services services);

    protected void initPopup() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_service_login_act, null);
        popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), (Bitmap) null));

        listView = (ListView) rootView.findViewById(R.id.listView_select_service);
        // The listener reads the adapter field only at click time, so creating the adapter after
        // setting the listener is fine.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row position is mapped to its Services entry through the adapter.
                Services services = adapter.getService(position);
                onServiceSelected(services);
                popup.dismiss();
            }
        });
        adapter = new ServiceAdapter(getContext());
        listView.setAdapter(adapter);
    }

    public void loadServices() {
        ServiceListRequest.request(getContext(), new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                showMessage(getContext(), data);
            }

            @Override
            public void onSuccess(List dataList) {
                // The reply list is passed to adapter.setServices unchanged.
                adapter.setServices(dataList);
            }
        });
    }
}
