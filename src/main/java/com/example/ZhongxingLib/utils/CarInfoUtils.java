package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.Gson;

/**
 * The car last loaded on the car screen.
 */
public class CarInfoUtils {

    public static void saveCarInfo(Context context, CarInfo carInfo) {
        context.getSharedPreferences("zhongxing_car", Context.MODE_PRIVATE).edit()
                .putString("carInfo", new Gson().toJson(carInfo)).commit();
    }

    /** null before a car was loaded */
    public static CarInfo getCarInfo(Context context) {
        String json = context.getSharedPreferences("zhongxing_car", Context.MODE_PRIVATE).getString("carInfo", null);
        return json == null ? null : new Gson().fromJson(json, CarInfo.class);
    }
}
