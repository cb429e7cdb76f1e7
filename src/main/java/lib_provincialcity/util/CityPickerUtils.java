/*
 * Builds the province and city picker from a JSON stream. The stream is read fully as UTF-8 and
 * parsed with org.json, and each province object and each of its cities is mapped to ProvinceCity
 * by Gson. The province list and the list of city lists are filled in step, one entry per
 * province, and passed to CityPickerPopup. A read or parse error is printed and the picker gets
 * whatever was parsed before it.
 */
package lib_provincialcity.util;

import android.app.Activity;

import com.example.ZhongxingLib.entity.ProvinceCity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lib_provincialcity.pickerview.CityPickerPopup;

/**
 * 省市选择
 * <p>
 * City data (UTF-8 JSON, assets/city_data.json): a list of provinces, each
 * {"Id":..,"AreaName":..,"Cities":[{"Id":..,"AreaName":..}, ..]}. A city whose Id is its
 * province's Id stands for the whole province (e.g. a municipality).
 */
public class CityPickerUtils {

    public interface OnCitySelectListener {
        /** The picker has two levels, so cityR is cityC. */
        void onCitySelected(ProvinceCity cityP, ProvinceCity cityC, ProvinceCity cityR);
    }

    public static CityPickerPopup createPicker(Activity activity, InputStream inputStream,
                                               OnCitySelectListener listener) {
        List<ProvinceCity> provinces = new ArrayList<ProvinceCity>();
        List<List<ProvinceCity>> cities = new ArrayList<List<ProvinceCity>>();
        Gson gson = new Gson();
        try {
            JSONArray array = new JSONArray(readText(inputStream));
            for (int i = 0; i < array.length(); i++) {
                JSONObject province = array.getJSONObject(i);
                // The whole province object, Cities included, goes to Gson, which fills the
                // ProvinceCity fields whose names match keys.
                provinces.add(gson.fromJson(province.toString(), ProvinceCity.class));
                List<ProvinceCity> list = new ArrayList<ProvinceCity>();
                // A province without Cities gets an empty list.
                JSONArray cityArray = province.optJSONArray("Cities");
                for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                    list.add(gson.fromJson(cityArray.getJSONObject(j).toString(), ProvinceCity.class));
                }
                // Added for every province, even an empty one, so index i here is province i.
                cities.add(list);
            }
        } catch (JSONException e) {
            // A broken file gives an empty picker.
            e.printStackTrace();
        } catch (IOException e) {
            // An IO error is handled like a parse error: the picker opens with what was parsed
            // before it.
            e.printStackTrace();
        }
        return new CityPickerPopup(activity, provinces, cities, listener);
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte blocks until read returns -1.
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even if a read fails.
            in.close();
        }
        // Decoding once at the end keeps multi-byte characters whole even when they cross a block
        // boundary.
        return out.toString("UTF-8");
    }
}
