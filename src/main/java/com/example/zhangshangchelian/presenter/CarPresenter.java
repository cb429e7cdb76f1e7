/*
 * Fetches the current vehicle's info, saves it through CarInfoUtils and hands it to the
 * CarInfoCallback view. loadCar is a non-refresh load and loadCarByType(1) requests a refresh.
 * Failures are shown as a message.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.net.request.CarInfoRequest;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.zhangshangchelian.view.CarInfoCallback;

import java.util.Iterator;
import java.util.List;

public class CarPresenter extends BasePresenter{
    private final Context context;
    private CarInfoCallback carView;


    public CarPresenter(Context context, CarInfoCallback view) {
        this.context = context;
        this.carView = view;
    }

    public void loadCar() {
        loadCarByType(0);
    }
    /**
     * refreshFlag 1 becomes refresh true and any other value false. The fixed "BAIDU" string is
     * passed along with it.
     */
    public void loadCarByType(int refreshFlag) {
        boolean refresh = refreshFlag == 1;
        CarInfoRequest.request(context, refresh, "BAIDU",new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {

                CarPresenter.this.showMessage(CarPresenter.this.context, data);
            }

            @Override public void onSuccess(List dataList) {
                // Only the first element is used: it is saved before the view is told. An empty
                // reply does neither.
                Iterator iterator = dataList.iterator();
                if (iterator.hasNext()){
                    CarInfo car = (CarInfo) iterator.next();
                    CarInfoUtils.saveCarInfo(context, car);
                    carView.onCarInfoLoaded(car);
                }

            }
        });
    }

}
