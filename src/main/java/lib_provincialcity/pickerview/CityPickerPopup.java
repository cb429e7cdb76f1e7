/*
 * Shows a popup with provinces in one list and the cities of the tapped province in another. The
 * city lists line up with the province list by index, and provinceIndex remembers which province's
 * cities are shown. Tapping a city passes that province and city to the listener and closes the
 * popup; the cancel view only closes it.
 */
package lib_provincialcity.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.ZhongxingLib.entity.ProvinceCity;
import com.example.zhangshangchelian.R;

import java.util.ArrayList;
import java.util.List;

import lib_provincialcity.util.CityPickerUtils;

/**
 * 省市选择弹窗：左边省份，右边所选省份的城市；点城市即选定并关闭
 */
public class CityPickerPopup extends PopupWindow {

    private final List<ProvinceCity> provinces;
    /**
     * cities.get(i) holds the cities of provinces.get(i).
     */
    private final List<List<ProvinceCity>> cities;
    private final ArrayAdapter<String> cityAdapter;
    /**
     * Set by showCities and read when a city is tapped, so a tap always uses the province whose
     * cities are on screen.
     */
    private int provinceIndex;

    public CityPickerPopup(Activity activity, List<ProvinceCity> provinces, List<List<ProvinceCity>> cities,
                           final CityPickerUtils.OnCitySelectListener listener) {
        // The last argument makes the popup focusable, so its lists take touches and keys.
        super(activity.getLayoutInflater().inflate(R.layout.city_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.provinces = provinces;
        this.cities = cities;
        // A background drawable lets the popup close on an outside touch or the back key.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);

        View root = getContentView();
        root.findViewById(R.id.city_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView provinceList = (ListView) root.findViewById(R.id.city_picker_lv_province);
        ListView cityList = (ListView) root.findViewById(R.id.city_picker_lv_city);
        provinceList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names(provinces)));
        cityAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        cityList.setAdapter(cityAdapter);
        // Province 0 is shown first; with no data the guard in showCities keeps the city list
        // empty.
        showCities(0);

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCities(position);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list the adapter was filled from, in the
                // same order.
                ProvinceCity city = CityPickerPopup.this.cities.get(provinceIndex).get(position);
                // The city is passed twice, as cityC and cityR.
                listener.onCitySelected(CityPickerPopup.this.provinces.get(provinceIndex), city, city);
                dismiss();
            }
        });
    }

    private void showCities(int index) {
        provinceIndex = index;
        // The old province's cities are cleared before the new ones are added.
        cityAdapter.clear();
        // An index with no matching city list leaves the list empty instead of throwing.
        if (index < cities.size()) {
            cityAdapter.addAll(names(cities.get(index)));
        }
    }

    private static List<String> names(List<ProvinceCity> list) {
        List<String> names = new ArrayList<String>();
        for (ProvinceCity item : list) {
            // Only AreaName is shown in both lists.
            names.add(item.AreaName);
        }
        return names;
    }
}
