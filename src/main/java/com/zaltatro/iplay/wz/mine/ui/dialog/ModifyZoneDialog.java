/*
 * Shows a two-column province and city picker in a dialog and passes the chosen pair to a listener
 * on confirm. The constructor loads the province list and the province-to-cities map from a JSON
 * resource before initViews, because initViews fills both pickers from those collections. The
 * current choice lives in selectedProvince and selectedCity, which start from string-resource
 * defaults and are updated by the picker listeners. Confirm dismisses the dialog and then reports
 * the pair if a listener is set, while cancel only dismisses.
 */
package com.zaltatro.iplay.wz.mine.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.game.framework.util.ResourceUtils;
import com.zaltatro.game.framework.widget.PickerView;
import com.zaltatro.game.framework.widget.dialog.ShareDialog;
import com.zaltatro.iplay.wz.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyZoneDialog extends ShareDialog {

    /**
     * Province names in JSON order, used as the province picker's data.
     */
    private ArrayList<String> provinces;
    /**
     * Maps each province name to its cities; a province name repeated in the JSON overwrites the
     * earlier city list, while provinces holds the name twice.
     */
    private HashMap<String, ArrayList<String>> citiesByProvince;
    TextView cancelButton;
    TextView confirmButton;
    private PickerView provincePicker;
    private PickerView cityPicker;
    private String selectedProvince;
    private String selectedCity;
    private OnZoneSelectedListener zoneListener;

    public ModifyZoneDialog(Activity activity) {
        super(activity);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_modify_user_zone);
        // Must run before initViews, which reads both collections.
        loadZoneData(activity);
        initViews();
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.tv_modify_user_zone_cancle);
        confirmButton = (TextView) findViewById(R.id.tv_modify_user_zone_comfirm);
        provincePicker = (PickerView) findViewById(R.id.province_list);
        cityPicker = (PickerView) findViewById(R.id.city_list);
        selectedProvince = getContext().getString(R.string.default_province);
        selectedCity = getContext().getString(R.string.default_city);
        provincePicker.setData(provinces);
        // The default province string must match a JSON province key exactly, or get returns null
        // and the city picker receives null.
        cityPicker.setData(citiesByProvince.get(selectedProvince));
        provincePicker.setSelected(selectedProvince);
        cityPicker.setSelected(selectedCity);
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyZoneDialog.this.dismiss();
            }
        });
        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback, so a listener that opens another
                // dialog does so after this one is closed.
                ModifyZoneDialog.this.dismiss();
                if (zoneListener != null) {
                    zoneListener.onZoneSelected(selectedProvince, selectedCity);
                }
            }
        });
        provincePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // A new province replaces the city list and resets the city to its first entry:
                // picking a province with cities [A, B] sets selectedCity to A; a province with an
                // empty city array makes get(0) throw IndexOutOfBoundsException.
                ArrayList<String> cities = citiesByProvince.get(text);
                cityPicker.setData(cities);
                selectedCity = cities.get(0);
                cityPicker.setSelected(selectedCity);
                selectedProvince = text;
            }
        });
        cityPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Only the city changes here; the province stays as last set by the province
                // picker.
                selectedCity = text;
            }
        });
    }

    public void setOnZoneSelectedListener(OnZoneSelectedListener listener) {
        this.zoneListener = listener;
    }

    public interface OnZoneSelectedListener {
        void onZoneSelected(String province, String city);
    }

    /**
     * Expects a JSON array of objects, each with a province string and a city string array. Both
     * collections are cleared in place before parsing. On malformed JSON the exception is printed
     * and parsing stops, so the entries added before the bad object are kept.
     */
    public void loadZoneData(Context context) {
        if (provinces == null)
            provinces = new ArrayList<>();
        if (citiesByProvince == null)
            citiesByProvince = new HashMap<>();
        provinces.clear();
        citiesByProvince.clear();
        String jsonstr = ResourceUtils.readCities(context);
        try {
            JSONArray jsonArray = new JSONArray(jsonstr);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject object = jsonArray.getJSONObject(i);
                String province = object.getString("province");
                provinces.add(province);
                JSONArray citiesJSONArray = object.getJSONArray("city");
                ArrayList<String> cities = new ArrayList<>();
                for (int j = 0; j < citiesJSONArray.length(); ++j) {
                    cities.add(citiesJSONArray.getString(j));
                }
                citiesByProvince.put(province, cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
