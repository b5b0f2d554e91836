/*
 * Drives a three-step trip-editing progress screen: the constructor keeps the trip id and reads a
 * guide id from preferences, and findViewByIds must run before initView and initData, which use
 * the view fields it fills. initData either shows the empty new-trip state when no id was given,
 * or requests the trip detail from the server. A successful response is parsed into detail, trip
 * and schedules, and initTrip then colours the step markers from trip.getComplete(). Each step
 * button serialises detail to JSON, opens that step's editor activity and finishes this one.
 * preview opens a web view only for a trip whose status is "1".
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.FinalTravelActivity;
import com.soltevo.findtour.guider.guider.activity.TravelDetailActivity;
import com.soltevo.findtour.guider.guider.activity.TravelTitleActivity;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Schedule;
import com.soltevo.findtour.guider.guider.bean.Trip;
import com.soltevo.findtour.guider.guider.bean.TripDetail;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LetterSpacingTextView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyTravelModelView implements BaseModelView, View.OnClickListener {

	private BaseActivity  baseActivity;
	/**
	 * Trip id; null means a trip not yet created and selects the new-trip branch in initData.
	 * getTripDetail(String) can replace it later.
	 */
	private String id;
	/**
	 * Read once in the constructor from the preferences key "id" and sent as gid with every detail
	 * request.
	 */
	private String gid;
	/**
	 * Stays null until a response with code 1 arrives, but onClick and preview can still run in
	 * that state. preview checks for it; onClick serialises it as is.
	 */
	private TripDetail   detail;
	private Trip   trip;
	private List<Schedule> schedules;

	/**
	 * Step markers and connecting lines; their colours and icons are set by initData for a new
	 * trip or by initTrip for a loaded one.
	 */
	private ImageView firstPointImg;
	private ImageView secondPointImg;
	private ImageView thirdPointImg;
	private View lineOne;
	private View lineTwo;

	private RelativeLayout firstStepLayout;
	private RelativeLayout secondStepLayout;
	private RelativeLayout thirdStepLayout;

	private TextView       firstStepTitle;
	private TextView       firstStepBtn;
	private LetterSpacingTextView firstStepText;

	private ImageView secondStepCompleteBtn;
	private TextView       secondStepTitle;
	private LetterSpacingTextView      secondStepText;
	private TextView       secondStepBtn;

	private TextView       thirdStepTitle;
	private LetterSpacingTextView      thirdStepText;
	private TextView       thirdStepBtn;

	private ImageView firstStepCompleteBtn;
	private ImageView thirdStepCompleteBtn;


	public MyTravelModelView(BaseActivity baseActivity,String id) {
		this.baseActivity=baseActivity;
		this.id =id;
		gid = PreferencesUtils.getString(baseActivity, "id");
	}

	/**
	 * Must be called before initView and initData, since both dereference the fields assigned
	 * here.
	 */
	@Override
	public void findViewByIds() {
		firstStepTitle= (TextView) baseActivity.findViewById(R.id.travel_title_titleView);
		firstStepBtn= (TextView) baseActivity.findViewById(R.id.first_step_continue_btn);
		firstStepCompleteBtn= (ImageView) baseActivity.findViewById(R.id.first_step_complete_btn);
		firstStepText= (LetterSpacingTextView) baseActivity.findViewById(R.id.travel_title_text);

		secondStepBtn= (TextView) baseActivity.findViewById(R.id.second_step_continue_btn);
		secondStepText= (LetterSpacingTextView) baseActivity.findViewById(R.id.travel_content_text);
		secondStepTitle= (TextView) baseActivity.findViewById(R.id.travel_travel_titleView);
		secondStepCompleteBtn = (ImageView) baseActivity.findViewById(R.id.second_step_complete_btn);

		thirdStepBtn= (TextView) baseActivity.findViewById(R.id.third_step_continue_btn);
		thirdStepTitle= (TextView) baseActivity.findViewById(R.id.travel_publish_titleView);
		thirdStepText= (LetterSpacingTextView) baseActivity.findViewById(R.id.travel_publish_text);
		thirdStepCompleteBtn = (ImageView) baseActivity.findViewById(R.id.third_step_complete_btn);

		firstPointImg= (ImageView) baseActivity.findViewById(R.id.first_img_travel);
		secondPointImg= (ImageView) baseActivity.findViewById(R.id.second_img_travel);
		thirdPointImg= (ImageView) baseActivity.findViewById(R.id.third_img_travel);

		firstStepLayout = (RelativeLayout) baseActivity.findViewById(R.id.first_step_layout);
		secondStepLayout = (RelativeLayout) baseActivity.findViewById(R.id.second_step_layout);
		thirdStepLayout = (RelativeLayout) baseActivity.findViewById(R.id.third_step_layout);

		lineOne=baseActivity.findViewById(R.id.first_line_travel);
		lineTwo=baseActivity.findViewById(R.id.second_line_travel);
	}


	@Override
	public void initView() {

		// All six step buttons share this object's onClick, which tells them apart by view id.
		firstStepCompleteBtn.setOnClickListener(this);
		firstStepBtn.setOnClickListener(this);
		secondStepCompleteBtn.setOnClickListener(this);
		secondStepBtn.setOnClickListener(this);
		thirdStepBtn.setOnClickListener(this);
		thirdStepCompleteBtn.setOnClickListener(this);
	}



	@Override
	public void initData() {
		if(id!=null){
			// The loading state stays until the request ends in showContent or one of the
			// showError calls.
			baseActivity.progressActivity.showLoading();
			getTripDetail();
		}else {
			// New-trip state: only the first marker and first line are highlighted, and the second
			// and third step layouts are hidden so only step one can be entered.
			lineOne.setBackgroundColor(baseActivity.getResources().getColor(R.color.select_tab_color));
			lineTwo.setBackgroundColor(baseActivity.getResources().getColor(R.color.color_gray_d));
			firstPointImg.setBackgroundResource(R.mipmap.xiaolvwancheng);
			secondPointImg.setBackgroundResource(R.mipmap.xiaohuiweiwan);
			thirdPointImg.setBackgroundResource(R.mipmap.xiaohuiweiwan);
			firstStepBtn.setVisibility(View.VISIBLE);
			firstStepCompleteBtn.setVisibility(View.GONE);
			secondStepLayout.setVisibility(View.GONE);
			thirdStepLayout.setVisibility(View.GONE);

		}
	}


	/**
	 * 跳转详情界面的操作(修改)
	 * @param view
	 */

	@Override
	public void onClick(View view) {

		// Built before the switch, so every step button passes the same bundle, with the trip
		// detail JSON under "trip_detail_jsonstr".
		String jsonStr= GsonUtils.toJson(detail);
		Bundle bundle= new Bundle();
		bundle.putString("trip_detail_jsonstr", jsonStr);
		switch (view.getId()) {

			case R.id.first_step_continue_btn:
				// This case finishes the screen before starting the next activity; the other five
				// cases start first and then finish.
				baseActivity.finish();
				baseActivity.startActivity(TravelTitleActivity.class,bundle);
				break;
			case R.id.first_step_complete_btn:
				baseActivity.startActivity(TravelTitleActivity.class,bundle);
				baseActivity.finish();
				break;
			case R.id.second_step_continue_btn:
				baseActivity.startActivity(TravelDetailActivity.class,bundle);
				baseActivity.finish();
				break;
			case R.id.second_step_complete_btn:
				baseActivity.startActivity(TravelDetailActivity.class,bundle);
				baseActivity.finish();
				break;
			case R.id.third_step_continue_btn:
				baseActivity.startActivity(FinalTravelActivity.class,bundle);
				baseActivity.finish();
				break;
			case R.id.third_step_complete_btn:
				baseActivity.startActivity(FinalTravelActivity.class,bundle);
				baseActivity.finish();
				break;
		}
	}

	/**
	 * Replaces the stored id before loading, so the retry handlers inside getTripDetail() also use
	 * the new id.
	 */
	public void getTripDetail(String tid){
		this.id =tid;
		getTripDetail();
	}

	/**
	 * 旅行的详情内容
	 */
	public  void getTripDetail() {

		Map<String, String> maps = new HashMap<>();
		// tid and gid are read when the request is built, so a retry after getTripDetail(tid) sends
		// the updated id.
		maps.put("tid", id);
		maps.put("gid",gid);
		OkUtiles.stringcallbackutils("https://api.tourapp.example/api/guide/tripDetail.do", maps, new StringCallback(){

			@Override
			public void onError(Call call, final Exception e, int id) {

				// The retry handler calls getTripDetail() again, which rebuilds the request from
				// the current id and gid.
				baseActivity.progressActivity.showError("网络请求异常", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getTripDetail();
					}
				});
			}

			@Override
			public void onResponse(String response, int id) {

				OakLog.d(response);

				try{
					// The anonymous TypeToken subclass keeps the generic argument, so Gson builds
					// a Base whose rs is a TripDetail rather than a generic map.
					Type jsonType =new TypeToken<Base<TripDetail>>(){
					}.getType();

					Base<TripDetail> base= new Gson().fromJson(response,jsonType);

					// Code 1 means success; any other code shows the server's msg with the same
					// retry handler.
					if (base.getCode()==1) {
						// detail, trip and schedules are stored before the null check below. When
						// trip is null, detail stays non-null with a null trip, which is why
						// preview checks both.
						detail = base.getRs();
						trip = detail.trip;
						schedules = detail.schedule;

						if (trip ==null){
							baseActivity.progressActivity.showError(base.getMsg(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getTripDetail();
								}
							});
							return;
						}

						// Markers are updated before showContent, so the content appears already
						// in its final step state.
						initTrip();
						baseActivity.progressActivity.showContent();

					} else {
						baseActivity.progressActivity.showError(base.getMsg(), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getTripDetail();
							}
						});
					}
				}catch (Exception e){
					// Parsing failures end up here, as does a null rs, which makes detail.trip
					// throw. The exception message is shown as the error text.
					baseActivity.progressActivity.showError(e.getMessage(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getTripDetail();
						}
					});
				}
			}
		});
	}


	/**
	 * 选择哪个旅程进入最终旅程状态页面操作
	 */
	private void initTrip() {
		// complete selects the state. For 1, steps one and two are marked and step two's continue
		// button is shown, with the third layout hidden. For 2, all three markers are marked and
		// step three offers continue. For 3, every step shows its complete button. Any other value
		// leaves the views as they were inflated.
		int step =trip.getComplete();
		//旅程发布只完成标题和封面,进入第一个修改状态页面
		switch (step) {
			case 1:
				lineOne.setBackgroundColor(baseActivity.getResources().getColor(R.color.select_tab_color));
				lineTwo.setBackgroundColor(baseActivity.getResources().getColor(R.color.select_tab_color));
				firstPointImg.setBackgroundResource(R.mipmap.xiaolvwancheng);
				secondPointImg.setBackgroundResource(R.mipmap.xiaolvwancheng);
				thirdPointImg.setBackgroundResource(R.mipmap.xiaohuiweiwan);
				firstStepBtn.setVisibility(View.GONE);
				firstStepCompleteBtn.setVisibility(View.VISIBLE);
				secondStepBtn.setVisibility(View.VISIBLE);
				secondStepCompleteBtn.setVisibility(View.GONE);
				thirdStepLayout.setVisibility(View.GONE);

				break;
				//旅程发布完成了标题、封面、行程，进入第二个修改状态页面
			case 2:
				// Unlike case 1, this case does not touch thirdStepLayout, so step three shows
				// whatever visibility the layout defines.
				lineOne.setBackgroundColor(baseActivity.getResources().getColor(R.color.select_tab_color));
				lineTwo.setBackgroundColor(baseActivity.getResources().getColor(R.color.select_tab_color));
				firstPointImg.setBackgroundResource(R.mipmap.xiaolvwancheng);
				secondPointImg.setBackgroundResource(R.mipmap.xiaolvwancheng);
				thirdPointImg.setBackgroundResource(R.mipmap.xiaolvwancheng);
				firstStepBtn.setVisibility(View.GONE);
				firstStepCompleteBtn.setVisibility(View.VISIBLE);
				secondStepBtn.setVisibility(View.GONE);
				secondStepCompleteBtn.setVisibility(View.VISIBLE);
				thirdStepBtn.setVisibility(View.VISIBLE);
				thirdStepCompleteBtn.setVisibility(View.GONE);
				break;
				//旅程发布完成了标题、封面、行程，再完成最终页面进入第三个修改状态页面
			case 3:
				lineOne.setBackgroundColor(baseActivity.getResources().getColor(R.color.select_tab_color));
				lineTwo.setBackgroundColor(baseActivity.getResources().getColor(R.color.select_tab_color));
				firstPointImg.setBackgroundResource(R.mipmap.xiaolvwancheng);
				secondPointImg.setBackgroundResource(R.mipmap.xiaolvwancheng);
				thirdPointImg.setBackgroundResource(R.mipmap.xiaolvwancheng);
				firstStepBtn.setVisibility(View.GONE);
				firstStepCompleteBtn.setVisibility(View.VISIBLE);
				secondStepBtn.setVisibility(View.GONE);
				secondStepCompleteBtn.setVisibility(View.VISIBLE);
				thirdStepBtn.setVisibility(View.GONE);
				thirdStepCompleteBtn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

	}

	/**
	 * 旅程预览
	 */
	public void preview() {

		// Covers both preview before any successful load and a code 1 response without a trip.
		if (detail ==null || detail.trip== null) {
			ToastUtil.showToast(baseActivity, "未发布状态下无法预览", true);
			return;
		}

		String status= detail.trip.getStatus();
		// Only the exact string "1" opens the preview; because the literal is the receiver of
		// equals, a null status falls through to the else-branch toast.
		if ("1".equals(status)) {
			Bundle bundle = new Bundle();
			bundle.putString("tid", id);
			// Type 7, together with tid, title and cover URL, is passed for WebViewActivity to
			// read; trip here is the same object as detail.trip, since both were set in the same
			// response.
			bundle.putInt("type", 7);
            bundle.putString("pre_url", trip.getPic_url());
            bundle.putString("title", trip.getTitle());

			baseActivity.startActivity(WebViewActivity.class, bundle);

		} else {
			ToastUtil.showToast(baseActivity, "未发布状态下无法预览", true);
		}
	}

}
