/*
 * Edits one day of a trip on an AMap 2D map, with a start point, an end point and an ordered list
 * of waypoints shown in a RecyclerView. The constructor parses the incoming JSON as an
 * EverydayTravel (status 1) or a Schedule (status 2). findViewByIds must run before initView,
 * which creates the map from the saved Bundle, builds the list and calls getPoints to fill the
 * labels, the list and the route. Picks come back through addPoint, removals through delete and
 * text through addDes, and each route change clears the map, redraws line and markers and refits
 * the camera. complete packs start, end and waypoints into a Schedule, posts it as a TipEvent of
 * type 5 and finishes the activity.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.InputtipsActivity;
import com.soltevo.findtour.guider.guider.activity.TravelDesActivity;
import com.soltevo.findtour.guider.guider.adapter.PointTravelListAdapter;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.EverydayTravel;
import com.soltevo.findtour.guider.guider.bean.Point;
import com.soltevo.findtour.guider.guider.bean.Schedule;
import com.soltevo.findtour.guider.guider.event.TipEvent;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.TravelDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 每日行程
 */
public class EverydayTravelModelView implements BaseModelView, View.OnClickListener {
    /**
     * Stays null until initView calls mapView.getMap().
     */
    private AMap map;
    private MapView mapView;
    private TextView qidianText, zhongdianText, everyday_travel_dayN_text, everyday_travel_text;
    /**
     * Holds the last route drawn; map.clear() in addLine removes it from the map before a new one
     * is added.
     */
    private Polyline polyline;
    private CameraUpdate cameraUpdate;

    RecyclerView pointsRecyclerView;
    //点集合
    LinkedList<Point> points;
    PointTravelListAdapter pointTravelListAdapter;
    RelativeLayout qidianLayout, zhongdianLayout, miaoshuLayout;

    private String day;
    /**
     * Starts at -1 and is replaced by num in the constructor; for status 2, getPoints overwrites
     * it with schedule.getNum().
     */
    int dayNo = -1;//第几天标号
    private BaseActivity baseActivity;
    private Point qidianPoint, zhongdianPoint;
    /**
     * Holds the constructor's JSON until complete overwrites it with the serialized Schedule it
     * posts.
     */
    private String jsonStr;
    /**
     * status = 1：jsonStr 为 EverydayTravel
     * status = 2：jsonStr 为 Schedule
     **/
    private int status;

    /**
     * A null or empty json leaves both everydayTravel and schedule null, and getPoints then shows
     * only the day label. The description argument is used only for status 1, and any status other
     * than 1 or 2 parses nothing.
     */
    public EverydayTravelModelView(BaseActivity baseActivity, Bundle bundle, String json, int status, int num, String description) {
        this.baseActivity = baseActivity;
        this.bundle = bundle;
        this.jsonStr = json;
        this.status = status;
        dayNo = num;

        if (json != null && !TextUtils.isEmpty(json)) {
            if (this.status == 1) {
                everydayTravel = GsonUtils.convertObj(json, EverydayTravel.class);
                everydayTravel.description = description;
            } else if (this.status == 2) {
                schedule = GsonUtils.convertObj(json, Schedule.class);
            }
        }
    }

    private EverydayTravel everydayTravel;
    private Schedule schedule;


    @Override
    public void findViewByIds() {
        // Every later method dereferences these views, so this must run before initView.
        pointsRecyclerView = baseActivity.findViewById(R.id.tujing_recyclerView);
        mapView = baseActivity.findViewById(R.id.travel_map);
        qidianLayout = baseActivity.findViewById(R.id.qidianLayout);
        zhongdianLayout = baseActivity.findViewById(R.id.zhongdianLayout);
        qidianText = baseActivity.findViewById(R.id.qidianText);
        zhongdianText = baseActivity.findViewById(R.id.zhongdianText);
        miaoshuLayout = baseActivity.findViewById(R.id.miaoshu_layout);
        everyday_travel_dayN_text = baseActivity.findViewById(R.id.everyday_travel_dayN_text);
        everyday_travel_text = baseActivity.findViewById(R.id.everyday_travel_text);
    }

    @Override
    public void initView() {
        // The map needs the saved-state Bundle from the constructor before getMap() is called.
        mapView.onCreate(bundle);
        map = mapView.getMap();
        map.setTrafficEnabled(false);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        map.clear();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        pointsRecyclerView.setLayoutManager(mLayoutManager);
        pointsRecyclerView.setNestedScrollingEnabled(false);
        // addFirst puts new waypoints ahead of this trailing blank Point, so it stays last while
        // points are added. addLine and addOverlayToMap stop at size() - 1 to skip it.
        points = new LinkedList<>();
        points.add(new Point());
        pointTravelListAdapter = new PointTravelListAdapter(baseActivity, points);
        pointsRecyclerView.setAdapter(pointTravelListAdapter);

        qidianLayout.setOnClickListener(this);
        zhongdianLayout.setOnClickListener(this);
        miaoshuLayout.setOnClickListener(this);

        // Runs last so the views, the adapter and the map it fills all exist.
        getPoints();
    }

    @Override
    public void initData() {

    }

    private void getPoints() {
        // && binds tighter than ||, so this reads (status 1 with an EverydayTravel) or (status 2
        // with a Schedule).
        if (status == 1 && everydayTravel != null ||
                status == 2 && schedule != null) {
            if (status == 2) {
                // A saved schedule carries its own day number, which replaces the num given to the
                // constructor.
                dayNo = schedule.getNum();
            }
            everyday_travel_dayN_text.setText("D" + dayNo);
            getDay(dayNo);
            everyday_travel_text.setText("第" + day + "天的行程");
            try {
                if (status == 2) {
                    // The content is the JSON object that complete writes, with keys start, end
                    // and content. If any key is missing, getString throws, the catch below logs
                    // it and initPoints never runs.
                    JSONObject object = new JSONObject(schedule.getContent());
                    qidianPoint = GsonUtils.convertObj(object.getString("start"), Point.class);
                    zhongdianPoint = GsonUtils.convertObj(object.getString("end"), Point.class);
                    String pointStr = object.getString("content");
                    if (pointStr != null && !TextUtils.isEmpty(pointStr)) {
                        // A missing or empty content keeps the list built in initView. A parsed
                        // list gets the blank row back, as saved days have none.
                        points = GsonUtils.convertLists(object.getString("content"), new TypeToken<LinkedList<Point>>() {
                        });
                        points.add(new Point());
                    }
                } else if (status == 1) {
                    // For status 1 the start, end and content fields are themselves JSON strings,
                    // parsed the same way as a schedule's.
                    qidianPoint = GsonUtils.convertObj(everydayTravel.start, Point.class);
                    zhongdianPoint = GsonUtils.convertObj(everydayTravel.end, Point.class);
                    String pointStr = everydayTravel.content;
                    if (pointStr != null && !TextUtils.isEmpty(pointStr)) {
                        points = GsonUtils.convertLists(everydayTravel.content, new TypeToken<LinkedList<Point>>() {
                        });
                        points.add(new Point());
                    }
                }
                // Runs only when parsing succeeded; it fills the labels and list and draws the
                // route.
                initPoints();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no parsed data, only the day labels are set and the list keeps just its blank
            // row.
            everyday_travel_dayN_text.setText("D" + dayNo);
            getDay(dayNo);
            everyday_travel_text.setText("第" + day + "天的行程");
        }
    }

    /**
     * Converts the day number to a Chinese numeral for the heading: dayNo 3 gives "三", so the
     * heading reads "第三天的行程". Values outside 1 to 10 leave day as it was.
     */
    private void getDay(int dayNo) {
        switch (dayNo) {
            case 1:
                day = "一";
                break;
            case 2:
                day = "二";
                break;
            case 3:
                day = "三";
                break;
            case 4:
                day = "四";
                break;
            case 5:
                day = "五";
                break;
            case 6:
                day = "六";
                break;
            case 7:
                day = "七";
                break;
            case 8:
                day = "八";
                break;
            case 9:
                day = "九";
                break;
            case 10:
                day = "十";
                break;
        }
    }

    /**
     * The list is refreshed only when its first row has a name, so a list holding just the blank
     * row is left alone. The route is drawn only once both start and end exist.
     */
    private void initPoints() {
        if (qidianPoint != null) qidianText.setText(qidianPoint.name);
        if (zhongdianPoint != null) zhongdianText.setText(zhongdianPoint.name);
        if (points != null && points.size() > 0 && points.get(0).name != null)
            pointTravelListAdapter.refresh(points);
        if (qidianPoint != null && zhongdianPoint != null) {
            addLine();
            addOverlayToMap();
        }
    }

    /**
     * Builds the route in order: start, then the waypoints in list order, then end. For start S,
     * points [A, B, blank] and end E, the loop visits i = 0 and 1, giving S, A, B, E.
     */
    private void addLine() {
        if (map != null) {
            map.clear();
        }
        // Each point added to the line also gets a marker here, so markers and line stay in step
        // after the clear.
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(new LatLng(qidianPoint.latitude, qidianPoint.longitude));
        initPointMarker(qidianPoint);
        Point point;
        for (int i = 0; i < points.size() - 1; i++) {
            point = points.get(i);
            latLngs.add(new LatLng(point.latitude, point.longitude));
            initPointMarker(point);
        }
        latLngs.add(new LatLng(zhongdianPoint.latitude, zhongdianPoint.longitude));
        initPointMarker(zhongdianPoint);
        polyline = map.addPolyline(new PolylineOptions().addAll(latLngs).width(5f).color(Color.argb(255, 255, 1, 1)));
    }

    /**
     * Fits the camera so the start, the end and every waypoint except the trailing blank row are
     * in view.
     */
    private void addOverlayToMap() {
        Point point;
        // The bounds grow to cover each included coordinate, so the builder needs at least the
        // start and end added before build().
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(new LatLng(qidianPoint.latitude, qidianPoint.longitude));
        for (int i = 0; i < points.size() - 1; i++) {
            point = points.get(i);
            boundsBuilder.include(new LatLng(point.latitude, point.longitude));
            initPointMarker(point);
        }
        boundsBuilder.include(new LatLng(zhongdianPoint.latitude, zhongdianPoint.longitude));
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 8);//第二个参数为周围留空宽度
        map.moveCamera(cameraUpdate);
    }


    /**
     * Picks the icon from point.flag: 2 for start, 1 for waypoint and 3 for end. Any other flag
     * keeps the library's default marker.
     */
    private void initPointMarker(Point point) {
        LatLng latlng = new LatLng(point.latitude, point.longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        // The info window shows the name as title and the raw latitude and longitude as its text.
        markerOption.title(point.name).snippet("坐标:" + point.latitude + "," + point.longitude);
        markerOption.draggable(false);
        if (point.flag == 2) {
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(baseActivity.getResources(),
                    R.mipmap.qidianda)));//起点
        } else if (point.flag == 1) {
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(baseActivity.getResources(),
                    R.mipmap.tujingdian)));//途径点
        } else if (point.flag == 3) {
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(baseActivity.getResources(),
                    R.mipmap.zhongdianda)));//终点
        }

        markerOption.draggable(false);
        markerOption.visible(true);
        // Markers are skipped quietly when the map is not yet created.
        if (map != null) {
            map.addMarker(markerOption);
        }
    }

    /**
     * Saved state passed to the constructor; initView hands it to mapView.onCreate.
     */
    Bundle bundle;

    /**
     * The host activity must forward its own lifecycle calls here so the MapView follows them.
     */
    public void onResume() {
        mapView.onResume();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onSaveInstance(Bundle outState) {
        // Writes into the activity's outgoing Bundle, which comes back to the constructor when the
        // screen is recreated.
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Each row opens a picker screen. The start and end rows send tip_way 2 and 3, the same codes
     * addPoint uses for start and end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qidianLayout://起点
                Bundle bundle1 = new Bundle();
                bundle1.putInt("tip_way", 2);
                baseActivity.startActivity(InputtipsActivity.class, bundle1);
                break;
            case R.id.zhongdianLayout://终点
                Bundle bundle2 = new Bundle();
                bundle2.putInt("tip_way", 3);
                baseActivity.startActivity(InputtipsActivity.class, bundle2);

                break;
            case R.id.miaoshu_layout://描述
                Bundle bundle3 = new Bundle();
                // The description screen is also sent tip_way 3, plus any description already set.
                bundle3.putInt("tip_way", 3);
                if (status == 1 && everydayTravel != null) {
                    // With status 1 the description comes from everydayTravel. Otherwise it
                    // comes from schedule, once a day or a description has made one.
                    bundle3.putString("tip_des", everydayTravel.description);
                } else if (schedule != null) {
                    bundle3.putString("tip_des", schedule.getDescription());
                }
                baseActivity.startActivity(TravelDesActivity.class, bundle3);
                break;
        }
    }

    //途经点的选取
    private Point currentPoint;

    /**
     * Applies a chosen place by tipEvent.type: 2 sets the start, 1 adds or edits a waypoint, 3
     * sets the end. The route is redrawn only when both ends are known.
     */
    public void addPoint(TipEvent tipEvent) {
        if (tipEvent.type == 2) {
            //起始点
            Point point = new Point();
            point.flag = 2;
            // The id comes from the list size at the moment: with points [A, blank] the start gets
            // id "2".
            point.id = points.size() + "";
            point.latitude = tipEvent.tip.getPoint().getLatitude();
            point.longitude = tipEvent.tip.getPoint().getLongitude();
            point.name = tipEvent.tip.getName();
            qidianPoint = point;
            qidianText.setText(qidianPoint.name);
            if (zhongdianPoint != null) {
                addLine();
                addOverlayToMap();
            }

        } else if (tipEvent.type == 1) {
            // isAdd 0 inserts a new waypoint, with a millisecond-clock id, ahead of the others.
            // isAdd 1 edits the waypoint whose id equals tipEvent.pointId.
            if (tipEvent.isAdd == 0) {
                //添加途径点
                Point point1 = new Point();
                point1.flag = 1;
                point1.id = System.currentTimeMillis() + "";
                point1.latitude = tipEvent.tip.getPoint().getLatitude();
                point1.longitude = tipEvent.tip.getPoint().getLongitude();
                point1.name = tipEvent.tip.getName();
                // addFirst keeps the blank row at the end, so a new waypoint appears first in the
                // list and first on the route after the start.
                points.addFirst(point1);

            } else if (tipEvent.isAdd == 1) {
                //修改途径点
                Iterator<Point> iterator = points.iterator();
                while (iterator.hasNext()) {
                    Point point = iterator.next();
                    // The loop removes every row with the matching id and keeps the last one found
                    // as currentPoint.
                    if (tipEvent.pointId.equals(point.id)) {
                        currentPoint = point;
                        iterator.remove();
                    }
                }
                currentPoint.longitude = tipEvent.tip.getPoint().getLongitude();
                currentPoint.latitude = tipEvent.tip.getPoint().getLatitude();
                currentPoint.name = tipEvent.tip.getName();
                // The edited waypoint goes back at the front, not at its old position.
                points.addFirst(currentPoint);
            }
            pointTravelListAdapter.refresh(points);
            if (qidianPoint != null && zhongdianPoint != null) {
                addLine();
                addOverlayToMap();
            }
            //终点
        } else if (tipEvent.type == 3) {
            Point point = new Point();
            point.flag = 3;
            point.id = points.size() + "";
            point.latitude = tipEvent.tip.getPoint().getLatitude();
            point.longitude = tipEvent.tip.getPoint().getLongitude();
            point.name = tipEvent.tip.getName();
            zhongdianPoint = point;
            zhongdianText.setText(zhongdianPoint.name);
            if (qidianPoint != null) {
                addLine();
                addOverlayToMap();
            }
        }
    }

    //删除途经点
    public void delete(int position) {
        // position indexes points directly, and negative values are ignored. Only the list is
        // refreshed here; the map route stays as it was until the next addPoint.
        if (position >= 0) {
            points.remove(position);
            pointTravelListAdapter.refresh(points);
        }
    }

    //增加描述
    public void addDes(String des) {
        // Writes the text into every bean that exists. It creates a Schedule when none exists, so
        // onClick and complete can read it back later.
        if (everydayTravel != null) {
            everydayTravel.description = des;
        }
        if (schedule != null) {
            schedule.setDescription(des);
        } else {
            schedule = new Schedule();
            schedule.setDescription(des);
        }
    }

    /**
     * 完成 向上一个页面传递数据
     */
    public void complete() {
        JsonObject jsonObject = new JsonObject();
        // The start is checked before the end, and a missing one shows a toast and keeps the
        // screen open without posting anything.
        if (qidianPoint == null) {
            ToastUtil.showToast(baseActivity, "请设置起点", true);
        } else {
            //传递起止点
            jsonObject.addProperty("start", GsonUtils.toJson(qidianPoint));
            if (zhongdianPoint == null) {
                ToastUtil.showToast(baseActivity, "请设置终点", true);
            } else {
                //传递起止点
                jsonObject.addProperty("end", GsonUtils.toJson(zhongdianPoint));
                if (points != null && points.size() > 0) {
                    Iterator<Point> iterator = points.iterator();
                    while (iterator.hasNext()) {
                        Point point = iterator.next();
                        // Any point with a latitude or longitude of exactly 0 is dropped from the
                        // live list before saving, which includes rows that never got coordinates.
                        if (point.latitude == 0 || point.longitude == 0) {
                            iterator.remove();
                        }
                    }
                    jsonObject.addProperty("content", GsonUtils.toJson(points));
                } else {
                    // A null or empty list is saved as an empty JSON array.
                    jsonObject.addProperty("content", "[]");
                }
                // A new Schedule inherits the EverydayTravel description, so text entered before
                // any day existed is kept.
                if (schedule == null) {
                    schedule = new Schedule();
                    if (everydayTravel != null) {
                        schedule.setDescription(everydayTravel.description);
                    }
                }
                // The stored content is the start/end/content object that getPoints parses when
                // this screen is opened with status 2.
                schedule.setContent(jsonObject.toString());

                jsonStr = GsonUtils.toJson(schedule);
                // Type 5 carries the whole serialized Schedule back to whoever listens on the
                // default EventBus, and the screen closes right after.
                EventBus.getDefault().post(new TipEvent(5, jsonStr));
                baseActivity.finish();
            }

        }
    }

    //左上角取消
    public void clickLeft() {
        // Shows the dialog built with code 3 and hides the soft keyboard; the screen itself stays
        // open here.
        TravelDialog travelDialog = new TravelDialog(baseActivity, 3);
        travelDialog.show();
        baseActivity.hideKeyboard();
    }
}
