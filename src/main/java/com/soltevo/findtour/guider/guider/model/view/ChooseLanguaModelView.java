/*
 * Drives a language picker. findViewByIds, initView and initData are meant to run in that order:
 * initView needs recyclerView, and the response from getlange notifies adapter. getlange fills
 * lanlist with language names, and the adapter shows one checkbox row per name, recording checked
 * rows in map. The right button returns the checked names as a space-separated string and as a
 * list with RESULT_OK, then finishes; when nothing is checked, it shows a toast instead.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLanguaModelView implements BaseModelView {

    private BaseActivity baseActivity;

    public ChooseLanguaModelView(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    private RecyclerView recyclerView;

    @Override
    public void findViewByIds() {
        recyclerView = (RecyclerView) baseActivity.findViewById(R.id.langevage_recycle);
    }

    /**
     * Filled only when confirming; every name is followed by a space, so two picks such as English
     * and French yield "English French " with a trailing space.
     */
    private StringBuilder chosenText = new StringBuilder("");
    private ArrayList<String> chosenList = new ArrayList<>();
    private LangevageAdapter adapter;

    @Override
    public void initView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LangevageAdapter();
        recyclerView.setAdapter(adapter);

    }

    private List<String> lanlist = new ArrayList<>();
    /**
     * Currently checked rows, keyed by adapter position, so toggling the same row overwrites or
     * removes a single entry; values come out in HashMap order, which need not match list order.
     */
    private Map<Integer, String> map = new HashMap<>();

    @Override
    public void initData() {
        baseActivity.rightBtn.setText("确定");
        baseActivity.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map.size() != 0) {
                    for (String lan : map.values()) {
                        chosenList.add(lan);
                        chosenText.append(lan + " ");
                    }
                    OakLog.d(chosenList.size() + "==" + chosenText);
                    Intent intent = new Intent();
                    intent.putExtra("lang", chosenText.toString());
                    intent.putStringArrayListExtra("lanlist", chosenList);
                    baseActivity.setResult(Activity.RESULT_OK, intent);
                    baseActivity.finish();
                } else {
                    ToastUtil.showToast(baseActivity, "请选择语言", true);
                }
            }
        });
        getlange();
    }


    public void getlange() {
        String url = "https://api.tourapp.example/api/common/dataLanguageGuide.do";
        Map<String, String> params = new HashMap<>();
        OkUtiles.stringcallbackutils(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Expects rs.Language to be an array of objects, each holding a Language
                    // string. A missing key throws JSONException, which is only printed; names
                    // added before the error stay in lanlist, but the adapter is not notified.
                    JSONObject rs = json.getJSONObject("rs");
                    JSONArray languege = rs.getJSONArray("Language");
                    for (int i = 0; i < languege.length(); i++) {
                        lanlist.add(languege.getJSONObject(i).getString("Language"));

                    }
                    OakLog.d(languege.length() + "---");
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class LangevageAdapter extends RecyclerView.Adapter {


        public class LangeViewHolder extends RecyclerView.ViewHolder {
            private TextView langetext;
            private CheckBox checkBox;
            private LinearLayout lange_layout;

            public LangeViewHolder(View itemView) {
                super(itemView);
                langetext = (TextView) itemView.findViewById(R.id.lange_text);
                checkBox = (CheckBox) itemView.findViewById(R.id.hanyu_check);
                lange_layout = (LinearLayout) itemView.findViewById(R.id.lange_liner);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(baseActivity).inflate(R.layout.langgeuage_layout, parent, false);
            return new LangeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((LangeViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        map.put(position, lanlist.get(position));
                    } else {
                        map.remove(position);
                    }

                }
            });
            ((LangeViewHolder) holder).checkBox.setChecked(map.containsKey(position));
            ((LangeViewHolder) holder).langetext.setText(lanlist.get(position));


        }

        @Override
        public int getItemCount() {
            return lanlist.size();
        }
    }

}
