/*
 * Builds nine label/value rows in code and fills them from a values map keyed by the label's
 * string id. The map is fed from two sides: setCarInfo copies fields from CarLocAct's CarInfo, and
 * the UserPlateCallback methods copy the user record. Each feed ends in showValues, which rewrites
 * every row on screen. Rows whose label has a server field key open an edit dialog. The dialog
 * passes the new text to UserInfoPresenter.updateField, and the row changes only when
 * onPlateLoaded brings the value back.
 */
package com.example.zhangshangchelian.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.UserInfoPresenter;
import com.example.zhangshangchelian.view.UserPlateCallback;
import com.example.zhangshangchelian.view.act.CarLocAct;

import java.util.HashMap;

/**
 * Info tab of CarLocAct. The device's user record (name, plate, sim, contact) comes from
 * UserInfoPresenter and its rows can be edited; IMEI, product type and service times come from
 * the CarInfo that CarLocAct loads.
 */
public class InfoFrag extends BaseFragment implements UserPlateCallback {
    private View rootView;
    private LinearLayout rowsLayout;
    private UserInfoPresenter presenter;
    /**
     * The order here is the row order on screen; each id is also the key in values and valueViews
     * and the tag of its row.
     */
    private final int[] labels = {R.string.str_device_name, R.string.str_num, R.string.str_device_id,
            R.string.str_device_imei, R.string.str_context, R.string.str_context_phone,
            R.string.str_product_type, R.string.str_start_time, R.string.str_end_time};
    /**
     * Row values by label id from both sources. They outlive the tab's views, which are rebuilt on
     * every tab switch.
     */
    private HashMap<Integer, String> values = new HashMap<>();
    /**
     * Maps a label id to the value TextView of the rows from the latest initViews.
     */
    private HashMap<Integer, TextView> valueViews = new HashMap<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_info, null);
        // A new presenter is made on each createView, with this fragment as its callback.
        presenter = new UserInfoPresenter(getActivity(), this);
        return rootView;
    }

    @Override
    public void initViews() {
        rowsLayout = (LinearLayout) rootView.findViewById(R.id.ll_info_rows);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Drops the TextViews of the previous inflation, so showValues writes only into the rows
        // being built now.
        valueViews.clear();
        for (int label : labels) {
            // The row is inflated against rowsLayout for its layout params but not attached;
            // addView below attaches it.
            View row = inflater.inflate(R.layout.item_info, rowsLayout, false);
            ((TextView) row.findViewById(R.id.tv_info_label)).setText(label);
            // The label id as tag lets bindListeners look up the field key and the click listener
            // pick which value to edit.
            row.setTag(label);
            valueViews.put(label, (TextView) row.findViewById(R.id.tv_info_value));
            rowsLayout.addView(row);
        }
        // The cast needs the host to be CarLocAct; a null CarInfo is ignored by setCarInfo.
        setCarInfo(((CarLocAct) getActivity()).getCarInfo());
        // The user fields stay empty until onUserPlateLoaded is called.
        presenter.loadUserInfo();
    }

    @Override
    public void bindListeners() {
        View.OnClickListener editListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog((Integer) v.getTag());
            }
        };
        // bindListeners runs after initViews, so all nine rows are children here.
        for (int i = 0; i < rowsLayout.getChildCount(); i++) {
            View row = rowsLayout.getChildAt(i);
            // Rows without a server field are read only.
            if (!TextUtils.isEmpty(presenter.getFieldKey((Integer) row.getTag())))
                row.setOnClickListener(editListener);
        }
    }

    public void setCarInfo(CarInfo carInfo) {
        if (carInfo == null) return;
        values.put(R.string.str_device_imei, carInfo.getSim_id());
        values.put(R.string.str_product_type, carInfo.getProduct_type());
        values.put(R.string.str_start_time, carInfo.getStart_time());
        values.put(R.string.str_end_time, carInfo.getEnd_time());
        showValues();
    }

    @Override
    public void onUserPlateLoaded(GpsUserFullNameAndPlateNumber userPlate) {
        values.put(R.string.str_device_name, userPlate.getFullName());
        values.put(R.string.str_num, userPlate.getPlatenumber());
        values.put(R.string.str_device_id, userPlate.getSim());
        values.put(R.string.str_context, userPlate.getLinkname());
        values.put(R.string.str_context_phone, userPlate.getLinktel());
        showValues();
    }

    @Override
    public void onPlateLoaded(int keyId, String value) {
        // keyId is a label id such as R.string.str_num, so one row's value changes and the others
        // keep theirs.
        values.put(keyId, value);
        showValues();
    }

    private void showValues() {
        // CarLocAct may hand over the car before this tab's views exist.
        for (Integer label : valueViews.keySet()) {
            // A label with no value yet gives null, which a TextView shows as empty text.
            valueViews.get(label).setText(values.get(label));
        }
    }

    private void showEditDialog(final int label) {
        final EditText editText = new EditText(getActivity());
        // Starts from the current value; a missing one gives an empty field.
        editText.setText(values.get(label));
        new AlertDialog.Builder(getActivity()).setTitle(getString(label)).setView(editText)
                .setPositiveButton(getString(R.string.home_queding), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the trimmed text is sent; the values map stays as it was until
                        // onPlateLoaded reports the change.
                        presenter.updateField(label, editText.getText().toString().trim());
                    }
                }).setNegativeButton(getString(R.string.home_quxiao), null).show();
    }
}
