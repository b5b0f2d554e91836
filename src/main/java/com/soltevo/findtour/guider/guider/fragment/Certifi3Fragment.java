/*
 * Lets a guide pick years of experience, service languages and a service city, then posts them to
 * the editGuide endpoint. The experience choices come from a request started in onCreateView. Only
 * after that request succeeds is the wheel popup built and preselected from the Guide's stored
 * experience index. City and languages are chosen in separate activities whose results arrive in
 * onActivityResult and are kept in name, pid, cid and list. On submit the request carries the
 * wheel's selected index, the city name and code, and the language list as JSON. A success reply
 * opens MainActivity and finishes the host activity.
 */
package com.soltevo.findtour.guider.guider.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.ChoosLanguageActivity;
import com.soltevo.findtour.guider.guider.activity.ChooseCityActivity;
import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Certifi3Fragment extends Fragment implements View.OnClickListener{
    /**
     * These show the current choices. Submission reads the workday and location text to decide
     * whether a choice has been made.
     */
    private TextView workday ,yuyan,location;
    private RelativeLayout work_layout,yuyan_layout,loca_layout;
    private Button complite;
    private PopupWindow yearPopWindow;
    private View contentView;
    private LinearLayout boxBtnCancel,boxBtnOk;
    private WheelView mYearPicker,mCityPicker;
    /**
     * Last item reported by the wheel listener. OK copies it into workday, so until the listener
     * reports an item this initial value is what appears.
     */
    protected String  mCurrentyear="1-3" ;
    /**
     * Filled from the server and given to the wheel as its items. Its order defines the index sent
     * as experience.
     */
    private List<String> experienceNames=new ArrayList<>();
    private List<String> langeuage;
    private Guide guide;
    /**
     * Languages sent on submit. Seeded from the "language" argument and replaced wholesale by the
     * language picker's result.
     */
    private ArrayList<String> list=new ArrayList<>();
    /**
     * Read as an index into experienceNames, both when taken from the Guide and when read from the
     * wheel on submit.
     */
    private int experience;
    private String gid;
    /**
     * City name and code sent on submit. cid is stored from the city picker but never put in the
     * request.
     */
    private String name,pid,cid;
    public Certifi3Fragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_certifi3,container,false);
        guide= ( Guide)getArguments().getParcelable("guider");
        langeuage=getArguments().getStringArrayList("language");
        workday= (TextView) view.findViewById(R.id.workday);
        yuyan= (TextView) view.findViewById(R.id.yuyan);
        location= (TextView) view.findViewById(R.id.location );
        work_layout= (RelativeLayout) view.findViewById(R.id.workday_relative);
        yuyan_layout= (RelativeLayout) view.findViewById(R.id.yuyan_relative);
        loca_layout= (RelativeLayout) view.findViewById(R.id.location_relative);
        complite=(Button) view.findViewById(R.id.certifi_button);
        // The picker popup and mYearPicker are created only when this request succeeds. Until
        // then the workday row and the submit button have no picker to use.
        getExperienceData(inflater);
        complite.setOnClickListener(this);
        gid=getArguments().getString("gid");
        return view;
    }
    /**
     * Fills experienceNames from the names in rs.guideExp, in server order, then builds the picker. If the
     * guide already has an experience value, that value is treated as an index and the wheel is
     * preselected to it. Each response appends to experienceNames without clearing it.
     */
    public void getExperienceData(final LayoutInflater inflater){
        OkUtiles.getpro(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e("123456",e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if (code==1){
                        JSONArray guideExp=jsonObject.getJSONObject("rs").getJSONArray("guideExp");
                        for (int i=0;i< guideExp.length();i++){
                            experienceNames.add(guideExp.getJSONObject(i).getString("name"));
                        }
                        initYearSelectView(inflater);
                        // Must come after initYearSelectView, which creates mYearPicker. A stored
                        // value of "2", for example, selects the third name and copies it into
                        // workday.
                        if (guide.getExperience()!=null&&!"".equals(guide.getExperience())){
                            experience=Integer.parseInt(guide.getExperience());
                            mYearPicker.setSeletion(experience);
                            workday.setText(mYearPicker.getSeletedItem());
                        }
                    }else {
                        ToastUtil.showToast(getActivity(),"连接服务器失败",true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        work_layout.setOnClickListener(this);
        yuyan_layout.setOnClickListener(this);
        loca_layout.setOnClickListener(this);
        // A prefilled city seeds name and pid, so the user can submit without reopening the city
        // picker; cid then stays null.
        if (guide.getServicecity()!=null&&!"".equals(guide.getServicecity())){
            location.setText(guide.getServicecity());
            name= guide.getServicecity();
        }
        if (guide.getServicecitycode()!=null&&!"".equals(guide.getServicecitycode())){
            pid=guide.getServicecitycode();
        }
        // Needs the "language" argument to be present. Display joins entries with no separator, so
        // ["English","French"] shows "EnglishFrench", while list receives each entry. list is
        // appended to, not cleared.
        if (langeuage.size()!=0){
            StringBuilder lan=new StringBuilder("");
            for (String s : langeuage) {
                lan.append(s);
                list.add(s);
            }
            yuyan.setText(lan);
        }
    }

    /**
     * Sets the alpha of the whole activity window and turns on dimming behind it, so a value below
     * 1 darkens everything under a popup.
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * Copies the array into a new list in index order; a null array throws.
     */
    public ArrayList<String> convertToList(String[] sa){
        ArrayList<String> al=new ArrayList<>();
        for(int i=0; i< sa.length ;++i){
            al.add(sa[i]);
        }
        return al;
    }
    private void initYearSelectView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.addr_picker, null);
        mYearPicker = (WheelView) contentView.findViewById(R.id.province);
        mYearPicker.setOffset(1);
        // The second wheel is looked up and offset but given no items here.
        mCityPicker = (WheelView) contentView.findViewById(R.id.city);
        mCityPicker.setOffset(1);
        mYearPicker.setItems(experienceNames);
        // Starts at the first name; getExperienceData may move it to the stored index right after
        // this returns.
        mYearPicker.setSeletion(0);
        boxBtnCancel = (LinearLayout) contentView.findViewById(R.id.box_btn_cancel);
        boxBtnOk = (LinearLayout)contentView. findViewById(R.id.box_btn_ok);
        yearPopWindow = new PopupWindow( contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        yearPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        yearPopWindow.setOutsideTouchable(false);
        // This later call overrides the focusable flag passed to the constructor above.
        yearPopWindow.setFocusable(false);
        yearPopWindow.setBackgroundDrawable( new BitmapDrawable());
        mYearPicker.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                mCurrentyear = item;
                OakLog.d(item+"-");
            }
        });

        boxBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearPopWindow.dismiss();
            }
        });
        // OK writes mCurrentyear, while submit sends the wheel's selected index, so the two agree
        // only once the listener has reported the current item.
        boxBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workday.setText(mCurrentyear);
               yearPopWindow.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city result is matched by result code 1 alone, whatever the request code. The
        // language result is matched by request code 100 alone, whatever the result code.
        if (resultCode==1){

            if (data != null) {
                name=data.getStringExtra("name");
                pid=data.getStringExtra("pid");
                cid=data.getStringExtra("cid");
                location.setText(name);
            }

        }
        if (requestCode==100){
            if (data != null) {
                // Sets list to null when the extra is absent, and submit then leaves out the
                // language field.
                list=data.getStringArrayListExtra("lanlist");
                String lang=data.getStringExtra("lang");
                yuyan.setText(lang);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.workday_relative:
               // The row does nothing until the experience request has built the popup.
               if (yearPopWindow!=null) yearPopWindow.showAtLocation( view,Gravity.BOTTOM,0,0);
                break;
            case R.id.location_relative:
                Intent intent=new Intent(getActivity(), ChooseCityActivity.class);
                // Request code 0 is not checked on return; onActivityResult keys the city result
                // on the result code instead.
                startActivityForResult(intent,0);
                break;
            case R.id.yuyan_relative:
                Intent intent1=new Intent(getActivity(),ChoosLanguageActivity.class);
                startActivityForResult(intent1,100);
                break;
            case R.id.certifi_button:
                  // Both rows must differ from the fixed default string. This class changes
                  // workday only after initYearSelectView has run, so mYearPicker is set once this
                  // passes.
                  if (!workday.getText().toString().equals("选择")){
                      if (!location.getText().toString().equals("选择")) {
                          Map<String,String> map = new HashMap<>();
                          experience = mYearPicker.getSeletedIndex();
                          String lan = null;
                          if (list != null) {
                              Gson gson = new Gson();
                              //List转换成JSON字符串
                              lan = gson.toJson(list);
                          }
                          map.put("servicecity", name);
                          map.put("experience", "" + experience);
                          if (lan != null) {
                              map.put("language", lan);
                          }
                          // Uses guide.getId() rather than the gid read from the arguments.
                          map.put("gid", guide.getId());
                          // pid can be null when neither the Guide nor the city picker supplied a
                          // code.
                          map.put("servicecitycode", pid);
                          OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/editGuide.do", map, new StringCallback() {
                              @Override
                              public void onError(Call call, Exception e, int id) {
                                  // Failures are only logged, so the user sees no reaction.
                                  OakLog.d(e.getMessage() + "---" + e.toString());
                              }

                              @Override
                              public void onResponse(String response, int id) {
                                  OakLog.d(response);
                                  if (getActivity() == null) return;
                                  try {
                                      JSONObject jsonObject = new JSONObject(response);
                                      int code = jsonObject.getInt("code");
                                      if (code == 1) {
                                            Intent intent=new Intent(getActivity(), MainActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                          ToastUtil.showToast(getActivity(),"已提交审核",true);
                                      }else {
                                          String msg=jsonObject.getString("msg");
                                          Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT) .show();
                                      }
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                              }
                          });
                      }else {
                          Toast.makeText(getActivity(),"请选择服务城市",Toast.LENGTH_SHORT) .show();
                      }
                }else {
                      Toast.makeText(getActivity(),"请选择年限",Toast.LENGTH_SHORT) .show();
                  }

                break;
        }
    }
}
