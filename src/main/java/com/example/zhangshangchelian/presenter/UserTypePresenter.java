/*
 * Base presenter that fetches user type configs and converts them from UserTypeConfig to
 * BMUserTypeConfig before passing them to the subclass through onConfigsLoaded. Failures are shown
 * with ToastUtil.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.config.UserTypeConfigRequest;
import com.example.ZhongxingLib.entity.UserTypeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class UserTypePresenter extends BasePresenter {

    private Context context;

    public UserTypePresenter(Context context) {
        this.context = context;
    }

    abstract void onConfigsLoaded(List<HashMap<String, BMUserTypeConfig>> configs);

    public void loadUserTypeConfigs() {
        UserTypeConfigRequest.request(context,new UserTypeConfigRequest.Callback() {


            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                ToastUtil.show(context, data);
            }

            @Override
            public void onSuccess(List<?> dataList) {
                // The reply is cast unchecked to a list of HashMap<String, UserTypeConfig>, then
                // converted before the subclass sees it.
                onConfigsLoaded(convertConfigs((List<HashMap<String, UserTypeConfig>>) dataList));
            }
        });
    }

    /**
     * Only the first map is converted, so the result holds at most one map, and an empty input
     * gives an empty list. Keys are kept, and each value is copied with
     * cloneTo(BMUserTypeConfig.class). For example, two input maps of three entries each give one
     * map of three entries.
     */
    public static List<HashMap<String, BMUserTypeConfig>> convertConfigs(List<HashMap<String, UserTypeConfig>> configs) {
        List<HashMap<String, BMUserTypeConfig>> list = new ArrayList<>();
        if (configs.size() > 0) {
            HashMap<String, UserTypeConfig> old = configs.get(0);
            Iterator<Map.Entry<String, UserTypeConfig>> iterator = old.entrySet().iterator();
            HashMap<String, BMUserTypeConfig> converted = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<String, UserTypeConfig> entry = iterator.next();
                BMUserTypeConfig bmUserTypeConfig = entry.getValue().cloneTo(BMUserTypeConfig.class);
                converted.put(entry.getKey(), bmUserTypeConfig);
            }
            list.add(converted);
        }
        return list;
    }


}
