/*
 * Loads the province and city tree from the server once and drives two lists from it. The province
 * array from the response is kept in a field, and its names fill the left list. Selecting a
 * province copies that province's city names into the right list. A city tap reads from the
 * remembered province object, so showCities must have run first, and the first load selects
 * province 0 to make sure of that. Both adapters wrap the name lists directly, so the lists are
 * cleared and refilled in place and then notified rather than replaced.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.ChooseCityMode;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * City picker: provinces on the left, the tapped province's cities on the right. A tapped city is
 * returned with result code 1 as name (city name), pid (city id) and cid (province id).
 */
public class ChooseCityActivity extends BaseActivity {
    private ListView provinceList, cityList;
    /**
     * Province array from the last successful response; each index here matches the same position
     * in provinceNames and the left list.
     */
    private JSONArray provinces;
    /**
     * The province whose cities are on the right; positions in the city list index into its "city"
     * array.
     */
    private JSONObject province;
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    private ArrayAdapter<String> provinceAdapter, cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModel(new ChooseCityMode());
        setContentLayout(R.layout.activity_choose_city);
        setTitle("选择城市");
        provinceList = (ListView) findViewById(R.id.province_list);
        cityList = (ListView) findViewById(R.id.city_list);
        // The activated row layout is what lets setItemChecked highlight the chosen province.
        provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, provinceNames);
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cityNames);
        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCities(position);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tapped position matches this array index because cityNames was filled
                    // from the same array in the same order.
                    JSONObject city = province.getJSONArray("city").getJSONObject(position);
                    Intent intent = new Intent();
                    intent.putExtra("name", city.getString("name"));
                    intent.putExtra("pid", city.getString("id"));
                    intent.putExtra("cid", province.getString("id"));
                    // Result code 1, not RESULT_OK, so callers must test for 1.
                    setResult(1, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The fetch starts only after both adapters and listeners exist, because its callback
        // fills the adapters.
        getCities();
    }

    private void getCities() {
        // The loading view stays until a response arrives; on error it is replaced by a prompt
        // whose tap calls getCities again.
        progressActivity.showLoading();
        OkUtiles.getpro(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showError("网络请求错误，点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCities();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                progressActivity.showContent();
                try {
                    JSONObject json = new JSONObject(response);
                    // Any code other than 1 shows the server's msg and leaves both lists as they
                    // were, with the content view already shown.
                    if (json.getInt("code") != 1) {
                        ToastUtil.showToast(ChooseCityActivity.this, json.getString("msg"), true);
                        return;
                    }
                    provinces = json.getJSONObject("rs").getJSONArray("province");
                    provinceNames.clear();
                    for (int i = 0; i < provinces.length(); i++) {
                        provinceNames.add(provinces.getJSONObject(i).getString("name"));
                    }
                    provinceAdapter.notifyDataSetChanged();
                    // Selecting the first province sets the province field before any city can be
                    // tapped; an empty array leaves both lists empty.
                    if (provinces.length() > 0) {
                        showCities(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Remembers the province at position, marks it checked in the left list and replaces the city
     * names with its cities. For example, position 2 takes provinces[2] and lists each name from
     * its "city" array.
     */
    private void showCities(int position) {
        try {
            province = provinces.getJSONObject(position);
            provinceList.setItemChecked(position, true);
            JSONArray cities = province.getJSONArray("city");
            cityNames.clear();
            for (int i = 0; i < cities.length(); i++) {
                cityNames.add(cities.getJSONObject(i).getString("name"));
            }
            cityAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initNav() {

    }
}
