/*
 * Drives a screen where a guide builds a trip day by day: one list row per day, each day's route
 * drawn on an AMap map, and the whole schedule sent to the server. The host activity must call
 * findViewByIds before initView, and must forward its lifecycle and save-state calls to the map
 * through onResume, onPause, onDestroy and onSaveInstatance. The schedules list is shared by the
 * adapter, the map drawing and the submit step. clickItem records the tapped row in position, and
 * addDayTravel later writes the edited day back into that slot. The next button turns the filled
 * days into content and then calls addTrip, which posts them and, on success, opens the final
 * screen.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.EverydayTravelActivity;
import com.soltevo.findtour.guider.guider.activity.FinalTravelActivity;
import com.soltevo.findtour.guider.guider.adapter.EverydayTravelListAdapter;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.EverydayTravel;
import com.soltevo.findtour.guider.guider.bean.Point;
import com.soltevo.findtour.guider.guider.bean.Schedule;
import com.soltevo.findtour.guider.guider.bean.TravelPoint;
import com.soltevo.findtour.guider.guider.bean.Trip;
import com.soltevo.findtour.guider.guider.bean.TripDetail;
import com.soltevo.findtour.guider.guider.event.TripEvent;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.TravelDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class TravelDetailModelView implements BaseModelView,View.OnClickListener{
    /**
     * One entry per day, in display order. The same list instance goes to the adapter and is
     * changed in place by the add-day button, the next button and addDayTravel, after which the
     * adapter is told to refresh.
     */
    LinkedList<Schedule> schedules;
    private String gid;
    private RecyclerView everydayRecyclerView;
    EverydayTravelListAdapter travelListAdapter;
    private LinearLayout addEverydayTravelBtn;
    private MapView mapView;
    private AMap map;
    private CameraUpdate cameraUpdate;
    /**
     * Chinese numeral of the day being drawn. convertIntToString sets it and
     * initPointMarker(Point) reads it for the marker snippet, so it must be set before that day's
     * markers are added.
     */
    private String day;
    private int status=1;//默认状态为1，addDayTravel之后为2
    /**
     * JSON array of the filled days, built by the next button. addTrip will not submit while it is
     * null or empty.
     */
    private String content;
    /**
     * Row index last opened by clickItem. addDayTravel overwrites this slot, so the two calls must
     * pair up.
     */
    private int position;
    /**
     * Stays null until the next button finds a first day with a non-zero id; it is sent with the
     * submit only when it is non-null.
     */
    private String sid=null;
    private String tripid;
    private Bundle bundle;
    LoadingDialog dialog;
    private TextView travelText;
    BaseActivity baseActivity;
    TripDetail detail;
    /**
     * With jsonStr given, the trip id comes from the parsed detail, and an unparseable string
     * replaces the page with an error whose tap closes the activity. With jsonStr null, tid is
     * used and detail stays null, so initView starts from one empty day.
     */
    public TravelDetailModelView(BaseActivity baseActivity, Bundle bundle,String jsonStr,String tid){
        this.baseActivity=baseActivity;
        this.bundle=bundle;
        // Read from the preferences key "id". addTrip rejects the submit with a login toast while
        // it is null or empty.
        gid=PreferencesUtils.getString(baseActivity,"id");
        if(jsonStr!=null){
            detail= GsonUtils.convertObj(jsonStr, TripDetail.class);
            if(detail!=null) {
                tripid=detail.trip.getId();
            }
            else {
                baseActivity.progressActivity.showError("读取行程信息失败，请关闭后重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.hideKeyboard();
                        baseActivity.finish();
                        baseActivity.overridePendingTransition(R.anim.no_anim, R.anim.push_left_to_right_out_anim);
                    }
                });
            }
        }else
            tripid=tid;

    }
    @Override
    public void findViewByIds() {
        mapView=(MapView)baseActivity.findViewById(R.id.travel_map);
        everydayRecyclerView=(RecyclerView)baseActivity.findViewById(R.id.travel_recycler_view);
        addEverydayTravelBtn=(LinearLayout)baseActivity.findViewById(R.id.add_everyday_travel_btn);
        travelText=(TextView)baseActivity.findViewById(R.id.travel_next_btn);
        // The MapView needs onCreate with the bundle passed to the constructor before getMap is
        // used.
        mapView.onCreate(bundle);
        map = mapView.getMap();
        map.setTrafficEnabled(false);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        dialog=new LoadingDialog(baseActivity);
    }

    @Override
    public void initView() {

        // Resets to status 1, so rows opened before any edit pass their stored content JSON.
        status=1;
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(baseActivity);
        everydayRecyclerView.setLayoutManager(mLayoutManager);
        // An existing schedule is drawn and the camera is fitted to it. Otherwise the list starts
        // with one empty day numbered 1, so schedules is never empty after this method.
        if(detail!=null&&detail.schedule!=null&&detail.schedule.size()>0){
            schedules=detail.schedule;
            addLine2();
            addOverlayToMap2();
        }else{
            schedules=new LinkedList<>();
            Schedule schedule=new Schedule();
            schedule.setNum(1);
            schedules.add(schedule);
        }
        travelListAdapter=new EverydayTravelListAdapter(baseActivity,schedules);
        everydayRecyclerView.setAdapter(travelListAdapter);
        addEverydayTravelBtn.setOnClickListener(this);
        travelText.setOnClickListener(this);
    }
    /**
     * Submits whatever content the next button last built. Before the first press content is null,
     * and addTrip only shows a toast.
     */
    public void enter(){
        addTrip();
    }
    @Override
    public void initData() {

    }
    /**
     * These three forward the activity lifecycle to the MapView. They need findViewByIds to have
     * run, since mapView is assigned there.
     */
    public void onResume(){
        mapView.onResume();
    }
    public void onDestroy(){
        mapView.onDestroy();
    }

    public void onPause() {
        mapView.onPause();
    }

    /**
     * Map state is written into the activity's outgoing bundle, given back at construction.
     */
    public void onSaveInstatance(Bundle outState){
        mapView.onSaveInstanceState(outState);

    }
    /**
     * The loading dialog is shown first, so each early return for missing login, content or days
     * dismisses it again. num is the day count after unfilled days were removed: if days 1 and 3
     * are left of three, num is 2.
     */
    private void addTrip(){
        dialog.show();
        Map<String, String> maps = new HashMap<>();
        maps.put("tid",tripid);
        if(gid==null||TextUtils.isEmpty(gid)){
            ToastUtil.showToast(baseActivity,"请先登录",true);
            dialog.dismiss();
            return;
        }
        maps.put("gid",gid);
        if(content==null||TextUtils.isEmpty(content)){
            ToastUtil.showToast(baseActivity,"请添加行程信息",true);
            dialog.dismiss();
            return;
        }
        maps.put("content",content);
        if(sid!=null) {
            maps.put("sid",sid);
        }
        if(schedules==null||schedules.size()==0){
            ToastUtil.showToast(baseActivity,"您还未添加行程信息",true);
            dialog.dismiss();
            return;
        }
        maps.put("num", schedules.size()+"");
        // Sends tid, gid, content, num and, when set, sid to the edit endpoint. Failures only show
        // a toast and leave the screen open.
        OkUtiles.stringcallbackutils("https://api.tripservice.example/api/guide/editTripSecond.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(baseActivity, "添加行程明细失败", true);
                dialog.dismiss();
            }
            @Override
            public void onResponse(String jsonStr, int id) {
                OakLog.d(jsonStr.toString());
                try {
                    Type jsonType = new TypeToken<Base<TripDetail>>() {
                    }.getType();
                    Base<TripDetail> base=new Gson().fromJson(jsonStr, jsonType);
                    // Code 1 means success. The returned detail gets a new Trip holding only
                    // tripid, a TripEvent(3, tripid) is posted to EventBus subscribers, this
                    // activity finishes, and FinalTravelActivity receives the detail as JSON under
                    // trip_detail_jsonstr.
                    if(base.getCode()==1) {
                        detail=base.getRs();
                        detail.trip=new Trip();
                        detail.trip.setId(tripid);
                        ToastUtil.showToast(baseActivity, "添加行程明细成功", true);
                        EventBus.getDefault().post(new TripEvent(3,tripid));
                        baseActivity.finish();
                        Bundle bundle=new Bundle();
                        bundle.putString("trip_detail_jsonstr",GsonUtils.toJson(detail));
                        baseActivity.startActivity(FinalTravelActivity.class, bundle);
                        dialog.dismiss();
                    }else{
                        ToastUtil.showToast(baseActivity, base.getMsg(), true);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(baseActivity, e.getMessage(), true);
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Clears the map, then for each parseable day adds markers for the start, the via points and
     * the end, plus a red polyline of width 5. latLngs is created once before the loop, so the
     * polyline added for day n runs through every point of days 1 to n.
     */
    private void addLine2(){
        map.clear();
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for(int i=0;i<schedules.size();i++){
            final Schedule schedule =schedules.get(i);
            String content=schedule.getContent();
            EverydayTravel everydayTravel=GsonUtils.convertObj(content,EverydayTravel.class);
            // A day added but not filled in yet has nothing to draw.
            if(everydayTravel==null) continue;
            Point start=GsonUtils.convertObj(everydayTravel.start,Point.class) ;
            if(start!=null) latLngs.add(new LatLng(start.latitude,start.longitude));
            // Must run before the day's first marker so that its snippet names this day.
            convertIntToString(schedule.getNum());
            initPointMarker(start);
            List<Point> pointList = GsonUtils.convertList(everydayTravel.content, new TypeToken<List<Point>>(){});
            for(Point point:pointList){
                // A via point with a zero latitude or longitude is skipped here. Start and end
                // points are added whenever the day has them.
                if(point.longitude!=0&&point.latitude!=0){
                    latLngs.add(new LatLng(point.latitude, point.longitude));
                    initPointMarker(point);
                }
            }
            Point end=GsonUtils.convertObj(everydayTravel.end,Point.class) ;
            if(end!=null) latLngs.add(new LatLng(end.latitude, end.longitude));
            initPointMarker(end);
            map.addPolyline(new PolylineOptions().
                    addAll(latLngs).width(5).color(Color.argb(255, 255, 1, 1)));

        }
    }
    /**
     * Fits the camera to every start, via and end point of the parseable days, with 8 pixels of
     * padding. Unlike addLine2, it also includes via points whose latitude or longitude is zero.
     */
    private void addOverlayToMap2(){
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(int i=0;i<schedules.size();i++){
            final Schedule schedule =schedules.get(i);
            String content=schedule.getContent();
            EverydayTravel everydayTravel=GsonUtils.convertObj(content,EverydayTravel.class);
            if(everydayTravel==null) continue;
            Point start=GsonUtils.convertObj(everydayTravel.start,Point.class) ;
            if(start!=null) builder.include(new LatLng(start.latitude,start.longitude));
            List<Point> pointList = GsonUtils.convertList(everydayTravel.content, new TypeToken<List<Point>>(){});
            for(Point point:pointList){
                builder.include(new LatLng(point.latitude,point.longitude));
            }
            Point end=GsonUtils.convertObj(everydayTravel.end,Point.class) ;
            if(end!=null) builder.include(new LatLng(end.latitude, end.longitude));
        }
        cameraUpdate=CameraUpdateFactory.newLatLngBounds(builder.build(), 8);
        map.moveCamera(cameraUpdate);
    }
    /**
     * Draws the same overlay as addLine2, but reads each day's start, end and content strings with
     * org.json instead of parsing them into EverydayTravel, and it skips no day.
     */
    private void addLine() {

        map.clear();

        List<LatLng> latLngs = new ArrayList<LatLng>();

        for (int i = 0; i < schedules.size(); i++) {
            final Schedule schedule = schedules.get(i);
            String startStr=null;
            String endStr=null;
            String listStr=null;
            String content = schedule.getContent();
            try {
                JSONObject jsonObject = new JSONObject(content);
                startStr = jsonObject.getString("start");
                endStr= jsonObject.getString("end");
                listStr = jsonObject.getString("content");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Point start = GsonUtils.convertObj(startStr, Point.class);
            latLngs.add(new LatLng(start.latitude, start.longitude));
            convertIntToString(schedule.getNum());
            initPointMarker(start);
            List<Point> pointList = GsonUtils.convertList(listStr, new TypeToken<List<Point>>(){});
            for (Point point : pointList) {
                if (point.longitude != 0 && point.latitude != 0) {
                    latLngs.add(new LatLng(point.latitude, point.longitude));
                    initPointMarker(point);
                }
            }
            Point end = GsonUtils.convertObj(endStr, Point.class);
            latLngs.add(new LatLng(end.latitude, end.longitude));
            initPointMarker(end);
                map.addPolyline(new PolylineOptions().
                        addAll(latLngs).width(5).color(Color.argb(255, 255, 1, 1)));

        }
    }
    /**
     * Like addOverlayToMap2, but with 18 pixels of padding and with org.json reading. The three
     * strings are declared outside the loop, so a day whose JSON fails to parse reuses the
     * previous day's values.
     */
    private void addOverlayToMap(){

        String startStr=null;
        String endStr=null;
        String listStr=null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(int i=0;i<schedules.size();i++) {
            final Schedule schedule =schedules.get(i);
            String content=schedule.getContent();
            try {
                JSONObject jsonObject = new JSONObject(content);
                startStr = jsonObject.getString("start");
                listStr = jsonObject.getString("content");
                endStr= jsonObject.getString("end");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Point start = GsonUtils.convertObj(startStr, Point.class);
            builder.include(new LatLng(start.latitude,start.longitude));
            List<Point> pointList = GsonUtils.convertList(listStr, new TypeToken<List<Point>>() {});
            for (Point point : pointList) {
                builder.include(new LatLng(point.latitude, point.longitude));
            }
            Point end = GsonUtils.convertObj(endStr, Point.class);
            builder.include(new LatLng(end.latitude, end.longitude));
        }
        LatLngBounds bounds=builder.build();
        cameraUpdate=CameraUpdateFactory.newLatLngBounds(bounds, 18);
        map.moveCamera(cameraUpdate);
    }

    /**
     * Maps day numbers 1 to 10 to their Chinese numerals in the day field. Any other number leaves
     * day unchanged, so day 11 would carry the previous day's numeral.
     */
    public void convertIntToString(int num){
        switch (num) {
            case 1:
                day="一";
                break;
            case 2:
                day="二";
                break;
            case 3:
                day="三";
                break;
            case 4:
                day="四";
                break;
            case 5:
                day="五";
                break;
            case 6:
                day="六";
                break;
            case 7:
                day="七";
                break;
            case 8:
                day="八";
                break;
            case 9:
                day="九";
                break;
            case 10:
                day="十";
                break;
        }
    }
    private void initPointMarker(Point point){
        // A day saved without a start or an end has no point to mark.
        if(point==null) return;
        LatLng latlng = new LatLng(point.latitude, point.longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        // The title is the point name and the snippet is built from the day field: for day 3 it
        // reads 第三天.
        markerOption.title(point.name).snippet("第"+day+"天");
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        baseActivity.getResources(),R.mipmap.biaojidian2)));
        markerOption.draggable(false);
        markerOption.visible(true);
        // map is assigned in findViewByIds, so before that call the marker is silently dropped.
        if(map!=null) {
            map.addMarker(markerOption);
        }
    }

    /**
     * Variant for TravelPoint. The snippet shows the raw coordinates, and only points with num 2
     * get the tujingdian icon; all others keep the map's default marker.
     */
    private void initPointMarker(TravelPoint point) {
        LatLng latlng = new LatLng(point.latitude, point.longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.title(point.name).snippet("坐标:"+point.latitude+","+point.longitude);
        markerOption.draggable(false);
        if (point.num == 2) {
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(
                            baseActivity.getResources(), R.mipmap.tujingdian)));
        }
        markerOption.draggable(false);
        markerOption.visible(true);
        if(map!=null) {
            map.addMarker(markerOption);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_everyday_travel_btn:
                // A new day is added only when the last day has non-empty content, and it is
                // numbered size+1. With two days and day 2 filled, day 3 is added; with day 2
                // empty, the toast asks to finish day 2. This relies on schedules holding at least
                // one entry.
                int size = schedules.size();

                String content = schedules.get(size - 1).getContent();
                if (content != null&&!TextUtils.isEmpty(content)) {
                    Schedule dayTravel = new Schedule();
                    dayTravel.setNum(size + 1);
                    schedules.add(dayTravel);
                    travelListAdapter.refresh(schedules);
                } else {
                    ToastUtil.showToast(baseActivity, "请先完成第" + size + "日的行程", true);
                }
                break;
            case R.id.travel_next_btn:
                // 一天都未填写时保持列表不变
                boolean filled=false;
                // A day counts as filled when its content is non-null, so an empty string passes
                // this check.
                for (Schedule schedule : schedules) {
                    filled=filled||schedule.getContent()!=null;
                }
                if(!filled){
                    ToastUtil.showToast(baseActivity,"您还未添加行程信息",true);
                    break;
                }
                // 去掉尚未填写内容的日程
                Iterator<Schedule> iterator=schedules.iterator();
                // Removal happens in place on the list the adapter holds, and the remaining days
                // keep their numbers: days 1, 2 and 3 with day 2 empty leave entries numbered 1
                // and 3.
                while(iterator.hasNext()){
                    if(iterator.next().getContent()==null){
                        iterator.remove();
                    }
                }
                try {
                    JSONArray jsonArray = new JSONArray();
                    // sid is taken only from the first remaining day, and only when its id is
                    // neither null nor 0. Otherwise sid keeps whatever value it already had.
                    if(!schedules.isEmpty()&&schedules.get(0).getId()!=null&&schedules.get(0).getId()!=0) {
                        sid=schedules.get(0).getId()+"";
                    }
                    // Each day becomes one object with description, start, end and content copied
                    // as strings. num is written only when the content parses. A day whose content
                    // does not parse still adds an object holding at most its description.
                    for (Schedule schedule : schedules) {
                        JSONObject jsonObject = new JSONObject();
                        if(schedule.getDescription()!=null) {
                            jsonObject.put("description", schedule.getDescription());
                        }
                        if(schedule.getContent()!=null) {
                            EverydayTravel everydayTravel = GsonUtils.convertObj(schedule.getContent(), EverydayTravel.class);
                            if(everydayTravel!=null) {
                                if (everydayTravel.start != null) {
                                    jsonObject.put("start", everydayTravel.start);
                                }
                                if (everydayTravel.end != null) {
                                    jsonObject.put("end", everydayTravel.end);
                                }
                                if (everydayTravel.content != null) {
                                    jsonObject.put("content", everydayTravel.content);
                                }
                                jsonObject.put("num", schedule.getNum());
                            }
                        }
                        jsonArray.put(jsonObject);
                    }
                    this.content= jsonArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addTrip();
                break;
            default:break;
        }
    }
    /**
     * Remembers the row for addDayTravel and opens the day editor, with dayNo as the 1-based row
     * (row 0 is day 1). A filled row also passes travel_status and the day itself: in status 1 its
     * content JSON plus the description read from it, in status 2 the whole Schedule serialized by
     * Gson, with description left null. An empty row passes only dayNo.
     */
    public void clickItem(int position){
        this.position=position;
        Schedule currentItem=schedules.get(position);
        if(currentItem.getContent()!=null&&!TextUtils.isEmpty(currentItem.getContent())){
            String jsonStr=null;
            String des=null;
            if(status==1){
                String content=currentItem.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    jsonStr=jsonObject.toString();
                    // getString throws when description is absent. jsonStr is already set by then,
                    // so only des stays null.
                    des=jsonObject.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(status==2){
                jsonStr=GsonUtils.toJson(currentItem);
            }
            Bundle bundle=new Bundle();
            bundle.putInt("travel_status",status);
            bundle.putInt("dayNo",position+1);
            bundle.putString("description",des);
            bundle.putString("trip_day_jsonstr",jsonStr);
            baseActivity.startActivity(EverydayTravelActivity.class, bundle);
        }else{
            Bundle bundle=new Bundle();
            bundle.putInt("dayNo",position+1);
            baseActivity.startActivity(EverydayTravelActivity.class, bundle);
        }
    }
    /**
     * Takes the edited day as Schedule JSON, keeps the day number of the slot clickItem opened,
     * and replaces that slot. It then refreshes the list and redraws every route and the camera.
     * Setting status 2 makes later clickItem calls pass whole Schedule JSON.
     */
    public void addDayTravel(String jsonStr){
        status=2;
        Schedule schedule=GsonUtils.convertObj(jsonStr,Schedule.class);
        schedule.setNum(schedules.get(position).getNum());
        if(schedules!=null){
            schedules.set(position,schedule);
        }else{
            schedules=new LinkedList<>();
            schedules.add(schedule);
        }
        travelListAdapter.refresh(schedules);
        addLine2();
        addOverlayToMap2();
    }
    /**
     * Needs detail and its trip to be set, as they are when the constructor parsed jsonStr.
     */
    public void addDes(String jsonStr){
        detail.trip.setDescription(jsonStr);
    }
    /**
     * Shows a TravelDialog built with argument 1, then hides the soft keyboard.
     */
    public void clickLeft(){
        TravelDialog dialog=new TravelDialog(baseActivity,1);
        dialog.show();
        baseActivity.hideKeyboard();
    }
}
