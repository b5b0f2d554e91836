/*
 * Lets the user search for a place by keyword, pick one suggestion, see it as a marker on a 2D
 * map, and post the chosen point on the event bus when the title's right button is pressed. Intent
 * extras pick the marker icon through tip_way and, when point_id is present, preload an existing
 * point from its coordinates and name. Each text change sends an asynchronous suggestion query
 * whose results replace tipsList and refresh the adapter. A list tap copies that entry into
 * currentTip and redraws the marker. The activity forwards its lifecycle calls to the MapView.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.adapter.InputtipsAdapter;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.event.TipEvent;
import com.soltevo.findtour.guider.guider.model.view.TipsModelView;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class InputtipsActivity extends BaseActivity implements TextWatcher, Inputtips.InputtipsListener {

    MapView mapView;
    AMap map;
    private CameraUpdate cameraUpdate;
    /**
     * Passed as the city of every suggestion query, together with the city limit set in
     * onTextChanged.
     */
    private String city = "";
    private ListView minputlist;
    private AutoCompleteTextView mKeywordText;
    RelativeLayout tipsLayout;
    /**
     * Holds the latest suggestion results, so list positions in the click handler index the same
     * entries the adapter shows.
     */
    List<Tip> tipsList;
    InputtipsAdapter inputtipsAdapter;
    /**
     * The point to submit: preloaded from extras, replaced on each list tap, and checked for a
     * position before it is posted.
     */
    private Tip currentTip;
    /**
     * Selects the marker icon and the TipEvent form. It stays 2 when there are no extras, but
     * becomes 0 when extras lack tip_way, because getInt returns 0 for a missing key.
     */
    private int currentWay = 2;
    private String pointId;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bundle = this.getIntent().getExtras();
        if(bundle != null){
            this.currentWay = bundle.getInt("tip_way");
            this.pointId = bundle.getString("point_id");
        }
        setModel(new TipsModelView());
        setContentLayout(R.layout.activity_inputtip);
        mapView = (MapView) findViewById(R.id.tips_map_view);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.setTrafficEnabled(false);// 不显示实时交通状况
        map.setMapType(AMap.MAP_TYPE_NORMAL);// 地图模式
        minputlist = (ListView) findViewById(R.id.inputlist);
        mKeywordText = (AutoCompleteTextView) findViewById(R.id.input_edittext);
        tipsLayout = (RelativeLayout) findViewById(R.id.search_content);
        tipsList = new ArrayList<>();
        inputtipsAdapter = new InputtipsAdapter(this, tipsList);
        minputlist.setAdapter(inputtipsAdapter);
        // TextUtils.isEmpty already treats null as empty, so any non-empty point_id preloads the
        // marker.
        if(this.pointId != null && !TextUtils.isEmpty(this.pointId)){
            currentTip = new Tip();
            // The first and second LatLonPoint arguments are read back by initPointMarker through
            // getLatitude and getLongitude.
            currentTip.setPostion(new LatLonPoint(bundle.getDouble("point_str_x"), bundle.getDouble("point_str_y")));
            currentTip.setName(bundle.getString("point_name"));
            initPointMarker();
        }
        //noinspection ConstantConditions
        mKeywordText.addTextChangedListener(this);// 添加文本输入框监听事件
        minputlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentTip = tipsList.get(position);
                tipsLayout.setVisibility(View.GONE);
                initPointMarker();
            }
        });
    }

    /**
     * Clears the map and draws one marker for currentTip, then centres the camera on it. A tip
     * without a position only shows a toast and reopens the search area.
     */
    private void initPointMarker() {
        if (map != null) {
            map.clear();
        }
        if (currentTip.getPoint() == null) {
            ToastUtil.showToast(this, "请输入详细地址", true);
            tipsLayout.setVisibility(View.VISIBLE);
            return;
        }
        LatLng latlng = new LatLng(currentTip.getPoint().getLatitude(), currentTip.getPoint().getLongitude());
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        // The marker's info window shows the tip's name with its district as the snippet.
        markerOption.title(currentTip.getName()).snippet(currentTip.getDistrict());
        markerOption.draggable(true);
        // With currentWay 0, which is what missing extras give, no branch matches and the marker
        // keeps the default icon.
        if (currentWay == 2) {
            markerOption.icon(BitmapDescriptorFactory.
                    fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.qidianda)));
        } else if (currentWay == 1) {
            markerOption.icon(BitmapDescriptorFactory.
                    fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.tujingdian)));
        } else if (currentWay == 3) {
            markerOption.icon(BitmapDescriptorFactory.
                    fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.zhongdianda)));
        }
        // This later call decides the result, so the marker is never draggable.
        markerOption.draggable(false);
        markerOption.visible(true);
        if (map != null) {
            map.clear();
            map.addMarker(markerOption);
        }

        // The camera uses zoom 18, tilt 0 and bearing 30 around the chosen point.
        cameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(latlng, 18, 0, 30));
        map.moveCamera(cameraUpdate);// 设置默认视角

        // Empties the suggestion list after a pick while leaving the search area visible for a new
        // query.
        inputtipsAdapter.refreshList(new ArrayList<Tip>());
        tipsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initNav() {
        this.setTitle("添加点位");
        this.isShowTitle(true);
        this.setRightBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is refused until a tip with a position has been chosen.
                if(currentTip == null || currentTip.getPoint() == null){
                    ToastUtil.showToast(InputtipsActivity.this, "请先添加点位", true);
                    return;
                }
                if(currentWay == 1){//设置途径点
                    if(pointId != null && !TextUtils.isEmpty(pointId)){
                        // The last argument is 1 when an existing point id was passed in and 0
                        // otherwise, so the receiver can tell an edit from a new point.
                        EventBus.getDefault().post(new TipEvent(currentWay, currentTip, pointId, 1));
                    }else{
                        EventBus.getDefault().post(new TipEvent(currentWay, currentTip, pointId, 0));
                    }
                }else{
                    // The other ways post a TipEvent without that flag.
                    EventBus.getDefault().post(new TipEvent(currentWay, currentTip, pointId));
                }
                // The activity closes only after the event is posted. Listeners receive the point
                // through the bus, not as an activity result.
                finish();
            }
        });
    }

    /**
     * 输入提示
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke starts a new request, so replies may overlap. Whichever one arrives last
        // fills the list.
        String newText = s.toString().trim();
        InputtipsQuery inputquery = new InputtipsQuery(newText, city);
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(InputtipsActivity.this, inputquery);
        inputTips.setInputtipsListener(this);
        // The reply arrives in onGetInputtips on this activity.
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 返回提示结果
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == 1000) {// 正确返回
            // Reassigning the field matters because the click handler reads tipsList, not the
            // adapter.
            tipsList = tipList;
            inputtipsAdapter.refreshList(tipsList);
        } else {
            // Any other code is shown as a toast and leaves the previous suggestions in place.
            ToastUtil.showToast(getApplicationContext(), rCode, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these forwarded lifecycle calls to manage its own rendering and saved
        // state.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
