/*
 * Drives the last step of editing a trip: two price fields, a tag cloud whose selection becomes
 * both display text and a JSON remark, and a publish action that posts all of it. The constructor
 * parses the trip. `findViewByIds` must run before `initView`, because `initView` wires listeners
 * on those views and then calls `initTrip` to prefill fields and colour the tags. Tag clicks
 * change `selectedList`, then `setTag` rebuilds `map` and `tags` from it. `addTrip`, reached from
 * the publish button or `enter`, sends `tags` and `remark` with the prices. On success it finishes
 * the activity and posts a `TripEvent` on the default EventBus.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.adapter.TravelTagAdapter;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Tag;
import com.soltevo.findtour.guider.guider.bean.TripDetail;
import com.soltevo.findtour.guider.guider.event.TripEvent;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.TagCloudView;
import com.soltevo.findtour.guider.guider.view.TravelDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.simple.eventbus.EventBus;

public class FinalTravelModelView implements BaseModelView {

    public BaseActivity baseActivity;
    private EditText priceIncludeEdit, priceEdit;
    private TextView structText;
    private TripDetail trip;
    /**
     * Tags the user has picked. They are seeded by parsing the trip's remark JSON and then grown
     * or shrunk by tag clicks.
     */
    private List<Tag> selectedList;
    /**
     * Every tag the trip offers, in the order they are shown in the tag cloud, so cloud position i
     * maps to `tagList.get(i)`.
     */
    private List<Tag> tagList;
    /**
     * Names of the selected tags joined by a separator. It is an empty string when nothing is
     * selected, and it is sent as "tag".
     */
    private String tags;
    ImageView bangzhu1, bangzhu2;
    private TagCloudView travel_tag_listview;
    /**
     * Tag id to selected flag. `setTag` rebuilds it on each call, and the click listener reads it
     * to decide whether a click adds or removes the tag.
     */
    private HashMap<String, Boolean> map = new HashMap<>();
    TravelTagAdapter tagAdapter;
    /**
     * JSON form of `selectedList`, sent as "remark". It is null when nothing is selected, and
     * `setTag` uses that null as its signal to skip marking selections.
     */
    private String remark;
    TextView publishText;
    LoadingDialog dialog;
    private String gid;


    /**
     * With a null json, trip stays null, initTrip fills nothing in and publishing stops at a
     * toast. gid is read from preferences under "id" and sent with every publish.
     */
    public FinalTravelModelView(BaseActivity baseActivity, String json) {
        this.baseActivity = baseActivity;
        if (json != null) {
            trip = GsonUtils.convertObj(json, TripDetail.class);
        }
        gid = PreferencesUtils.getString(baseActivity, "id");
    }

    @Override
    public void findViewByIds() {
        priceIncludeEdit = (EditText) baseActivity.findViewById(R.id.travel_price_text);
        priceEdit = (EditText) baseActivity.findViewById(R.id.travel_price2_text);
        structText = (TextView) baseActivity.findViewById(R.id.travel_struc_text);
        travel_tag_listview = (TagCloudView) baseActivity.findViewById(R.id.travelTag);
        bangzhu1 = (ImageView) baseActivity.findViewById(R.id.bangzhu1);
        bangzhu2 = (ImageView) baseActivity.findViewById(R.id.bangzhu2);
        publishText = (TextView) baseActivity.findViewById(R.id.publish);
        dialog = new LoadingDialog(baseActivity);
    }

    @Override
    public void initView() {
        bangzhu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 6);
                baseActivity.startActivity(WebViewActivity.class, bundle);
            }
        });
        bangzhu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 6);
                baseActivity.startActivity(WebViewActivity.class, bundle);
            }
        });
        publishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTrip();
            }
        });
        travel_tag_listview.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int pos) {
                Tag tag = tagList.get(pos);
                // `map` holds the state from the last `setTag`, so a tag already marked true is
                // removed and any other tag is added.
                if (map.get(tag.id)) {
                    selectedList.remove(tag);
                    remark = GsonUtils.toJson(selectedList);
                } else {
                    if (selectedList == null)
                        selectedList = new ArrayList<Tag>();
                    selectedList.add(tag);
                    remark = GsonUtils.toJson(selectedList);
                }
                // Emptying the selection resets `remark` to null, so `addTrip` leaves "remark" out
                // of the request.
                if (selectedList == null || selectedList.size() == 0)
                    remark = null;
                setTag();
                if (tags != null)
                    structText.setText(tags);
            }
        });
        // Runs last, because `initTrip` writes into the views found in `findViewByIds` and uses
        // the tag cloud whose listener was just set.
        initTrip();
    }


    /**
     * Publishes exactly as the publish button does, for callers outside this class.
     */
    public void enter() {
        addTrip();
    }

    @Override
    public void initData() {

    }

    private void initTrip() {
        if (trip != null && trip.tags != null) {
            tagList = trip.tags;
            // The trip's remark holds the previously chosen tags as JSON. Here it is parsed into
            // objects, and below it is kept verbatim as the outgoing remark.
            selectedList = GsonUtils.convertList(trip.trip.getRemark(),
                    new TypeToken<List<Tag>>() {
                    });
            remark = trip.trip.getRemark();
            setTag();
        }
        // Each field is filled only when the trip has a value, so the layout's own text stays
        // otherwise. The struct text comes from the trip's stored tag string, not from `tags`.
        if (trip != null) {
            if (trip.trip.getPrice_include()!=null)
                priceIncludeEdit.setText(trip.trip.getPrice_include());
            if (trip.trip.getTag()!=null)
            structText.setText(trip.trip.getTag());
            if (trip.trip.getPrice()!=null)
            priceEdit.setText(trip.trip.getPrice());
        }
    }


    private void setTag() {
        // Every tag starts unselected, and the selected ones are switched on after, so deselected
        // tags lose their old true entry.
        if (tagList != null) {
            for (Tag tag : tagList) {
                map.put(tag.id, false);
            }
        }
        if (remark != null) {
            for (Tag tag : selectedList) {
                if (tag != null && tag.id != null)
                    map.put(tag.id, true);
            }
        }
        // The tags are set before colouring so that the cloud's child views exist and child i
        // lines up with `tagList` index i.
        travel_tag_listview.setTags(tagList);
        for (int i = 0; i < tagList.size(); i++) {
            Tag tag = tagList.get(i);
            if (map.get(tag.id)) {
                travel_tag_listview.getChildAt(i).setBackgroundResource(R.drawable.green_bottom_corners);
            } else if (!map.get(tag.id)) {
                travel_tag_listview.getChildAt(i).setBackgroundResource(R.drawable.gray_bottomf2_no_frame);
            }
        }
        // For example, the names A and B build "A、B、", and the last character is cut off to give
        // "A、B".
        StringBuffer sb = new StringBuffer();
        for (Tag tag : selectedList) {
            sb.append(tag.name + "、");
        }

        if (sb.toString().length() > 0)
            tags = sb.toString().substring(0, sb.length() - 1);
        else
            tags = null;

        // An empty selection gives "" rather than null. `addTrip` then still sends "tag", which
        // clears it instead of omitting it.
        if (selectedList == null || selectedList.size() == 0)
            tags = "";
    }

    /**
     * The dialog is shown first, so every early return dismisses it. priceEdit is checked and
     * sent as "price" before priceIncludeEdit is checked and sent as "priceInclude".
     */
    public void addTrip() {
        dialog.show();
        if (trip == null) {
            ToastUtil.showToast(baseActivity, "读取行程信息失败，请关闭后重试", true);
            dialog.dismiss();
            return;
        }
        Map<String, String> maps = new HashMap<String, String>();
        // "tid" identifies the trip being edited, and "gid" is the guide id read in the
        // constructor.
        maps.put("tid", trip.trip.getId());
        maps.put("gid", gid);
        String price = priceEdit.getText().toString();
        if (price == null || TextUtils.isEmpty(price)) {
            ToastUtil.showToast(baseActivity, "价格一不能为空", true);
            dialog.dismiss();
            return;
        }
        maps.put("price", price);
        String priceInclude = priceIncludeEdit.getText().toString();
        if (priceInclude == null || TextUtils.isEmpty(priceInclude)) {
            ToastUtil.showToast(baseActivity, "价格二不能为空", true);
            dialog.dismiss();
            return;
        }
        maps.put("priceInclude", priceInclude);
        // Only "tag" and "remark" are optional. Both prices are required by the checks above.
        if (tags != null)
            maps.put("tag", tags);
        if (remark != null)
            maps.put("remark", remark);

        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/editTripThird.do",
                maps, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(baseActivity, "行程发布失败", true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OakLog.d(response);
                        try {
                            Type jsonType = new TypeToken<Base>() {
                            }.getType();
                            Gson gson = new Gson();
                            Base base = gson.fromJson(response, jsonType);

                            // A code of 1 means success. In that case the activity closes, the
                            // dialog is dismissed, and the trip id is broadcast. Any other code
                            // shows the server's message. A response that fails to parse shows the
                            // exception message instead.
                            if (base.getCode() == 1) {
                                ToastUtil.showToast(baseActivity, "行程发布成功", true);
                                baseActivity.finish();
                                dialog.dismiss();
                                EventBus.getDefault().post(new TripEvent(3, trip.trip.getId()));

                            } else {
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
     * Opens a `TravelDialog` with mode 1 and hides the keyboard. This method does not close the
     * activity itself.
     */
    public void clickLeft() {
        TravelDialog dialog = new TravelDialog(baseActivity, 1);
        dialog.show();
        baseActivity.hideKeyboard();
    }
}
