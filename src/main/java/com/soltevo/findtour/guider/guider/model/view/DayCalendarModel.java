/*
 * Drives a guide's work-day calendar: it loads the guide's stored work days from the server, lets
 * the user mark or unmark days by tapping dates, and either sends the edited set back on Save or
 * rolls it back on Cancel. The host must call findViewByIds, then initView, then initData, because
 * each step uses views or objects the previous one set up. The list field is the live set of
 * marked days that taps edit in place, while savedList is the last confirmed set. A load or a
 * successful save refills savedList, and Cancel copies it back into list.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dsw.calendar.component.MonthView;
import com.dsw.calendar.entity.CalendarInfo;
import com.dsw.calendar.views.GridCalendarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.OrderDetailActivity;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.WorkDay;
import com.soltevo.findtour.guider.guider.utils.CheckStatus;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.ProgressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the screen's model-view lifecycle and as the click listener for the Save and
 * Cancel buttons.
 */
public class DayCalendarModel implements BaseModelView,View.OnClickListener{
    //初始化设置日历上显示的一些内容
    private GridCalendarView gridCalendarView;
    /**
     * Last confirmed set of days. It holds the same CalendarInfo objects that list held when it
     * was filled, not copies of them.
     */
    List<CalendarInfo> savedList=new ArrayList<>();
    private Button save;
    private Button cancle;
    private String gid;
    private LinearLayout daycanlayout;
    /**
     * Read only by checknum; getworkday clears it.
     */
    private List<String> dayarray=new ArrayList<>();
    private View line;
    ProgressActivity my_progress;
    private Gson gson;
    /**
     * Days currently marked on the calendar. Taps add and remove entries here and then only call
     * refreshdate, without passing the list to the calendar again.
     */
    List<CalendarInfo> list = new ArrayList<>();
    private BaseActivity context;
    private View view;

    public DayCalendarModel(BaseActivity context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void findViewByIds() {
      gridCalendarView= (GridCalendarView) view.findViewById(R.id.gridMonthView);
       save= (Button) view.findViewById(R.id.daycalendar_save);
        cancle= (Button) view.findViewById(R.id.daycalendar_cancle);
        daycanlayout= (LinearLayout) view.findViewById(R.id.daycalendar_layout);
        my_progress= (ProgressActivity) view.findViewById(R.id.my_progress);
        line=view.findViewById(R.id.line12);
        save.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void initView() {
        gson=new Gson();
        // The guide id comes from the "CY" preferences. If no id is stored, gid is the empty
        // string and both requests send it as is.
        gid=context.getSharedPreferences("CY", Context.MODE_APPEND).getString("id", "");
        gridCalendarView.setCalendarInfos(list);
    }

    //得到已有的工作日
    public void getworkday() {
        // Posts the guide id. On code 1 with a non-empty rs array it rebuilds list and savedList
        // from the returned days, while an empty array leaves the current marks unchanged. Any
        // failure shows an error view whose retry button calls this method again.
        Map<String, String> map = new HashMap<>();
        map.put("gid", gid);
        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/getGuideWorkTimes.do", map, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        my_progress.showError("网络异常,"+e.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getworkday();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            OakLog.e(response);
                            JSONObject jsonObject=new JSONObject(response);
                            int code=jsonObject.getInt("code");
                            String msg=jsonObject.getString("msg");
                            // The content view is shown before the code is checked, so a code
                            // other than 1 replaces it again with the error view below.
                            my_progress.showContent();
                            if(code==1) {
                                String res = jsonObject.getString("rs");
                                List<WorkDay> workDays = new Gson().fromJson(res, new TypeToken<List<WorkDay>>() {
                                }.getType());
                                if (workDays.size() != 0) {
                                    // A reload replaces the days shown and the Cancel snapshot.
                                    list.clear();
                                    savedList.clear();
                                    for (WorkDay workDay : workDays) {
                                       String time=workDay.getWorktime();
                                        // worktime is read at fixed offsets, so it must be
                                        // zero-padded. For example, 2024-03-05 gives year 2024,
                                        // month 3, day 5. A shorter form makes substring or
                                        // parseInt throw.
                                        int year=Integer.parseInt(time.substring(0,4));//年
                                        int month=Integer.parseInt(time.substring(5,7));//月
                                        int day=Integer.parseInt(time.substring(8,10));//天
                                        // Status "2" becomes rest 2, which a tap treats as a
                                        // booked day that opens its order. Every other status
                                        // becomes rest 1, which a tap can remove.
                                        if(workDay.getStatus().equals("2")){//服务中
                                            list.add(new CalendarInfo(year, month, day, "11",2,workDay.getId(),workDay.getOrderid()));
                                        }else{
                                            //休息中 且能修改
                                            list.add(new CalendarInfo(year, month, day, "11",1,workDay.getId(),workDay.getOrderid()));
                                        }
                                    }
                                    dayarray.clear();
                                    setarray();
                                    OakLog.d(response+list.size());
                                    gridCalendarView.setCalendarInfos(list);
                                    // savedList receives the same entries after the calendar is
                                    // set, so a Cancel right after a load restores exactly the
                                    // loaded days.
                                    savedList.addAll(list);
                                }
                            }else{
                                my_progress.showError(msg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getworkday();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the progress view keeps whatever
                            // state it had.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
    @Override
    public void initData() {
        // Registers the tap handler first and then starts the first load. Days tapped before the
        // reply arrives are dropped when a non-empty reply clears list.
        gridCalendarView.setDateClick(new MonthView.IDateClick() {
            @Override
            public void onClickOnDate(int year, int month, int day) {
                // Taps do nothing unless CheckStatus.ifpass accepts the context. The Save/Cancel
                // bar appears on every accepted tap, even one that only opens an order.
                if(CheckStatus.ifpass(context)) {
                    daycanlayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    int num = ifselect(year, month, day);
                    if (num != -1) {
                        OakLog.d("取消");
                        // A booked day cannot be unmarked here. Tapping it opens
                        // OrderDetailActivity with its order id, and an empty id only shows a
                        // toast.
                        if(list.get(num).rest==2){
                            if(!"".equals(list.get(num).getOrderid())){
                                Intent intent = new Intent(context, OrderDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", list.get(num).getOrderid());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }else {
                                ToastUtil.showToast(context, "订单信息错误",true);
                            }
                        }else{
                            list.remove(num);
                            gridCalendarView.refreshdate();
                        }
                    } else {
                        OakLog.d("设定");
                        // Days added by a tap use the five-argument constructor, so they carry no
                        // work-day id or order id.
                        list.add(new CalendarInfo(year, month, day, "11",1));
                        gridCalendarView.refreshdate();
                    }
                }
            }
        });
        getworkday();
    }

    /**
     * 检查日期是否存在
     */

    public int checknum(int year, int month, int day) {

        // Returns the index in dayarray of the entry matching the date, or -1. Each entry is
        // parsed leniently: a two-digit month at offset 5 is tried first, and if that fails the
        // month is read as one digit and the day starts at offset 7. For example, with 2024-3-5,
        // substring(5,7) is "3-" and fails, so the month becomes 3. Then substring(7,9) runs past
        // the end and fails, so the day becomes 5.
        for (int i = 0; i < dayarray.size(); i++) {
            OakLog.e(dayarray.get(i));
            int dyear = Integer.parseInt(dayarray.get(i).substring(0, 4));
            int dmonth;
            int dday;
            try {
                dmonth = Integer.parseInt(dayarray.get(i).substring(5,7));
                try {
                    dday = Integer.parseInt(dayarray.get(i).substring(8,9));
                } catch (Exception e) {
                    dday = Integer.parseInt(dayarray.get(i).substring(8,10));
                }
            }catch (Exception e){
                dmonth = Integer.parseInt(dayarray.get(i).substring(5,6));
                try {
                    dday=Integer.parseInt(dayarray.get(i).substring(7,9));
                }catch (Exception e1){
                    dday = Integer.parseInt(dayarray.get(i).substring(7,8));
                }
            }
            if (year == dyear && month==dmonth&&day==dday) {
               return i;
            }
        }
        return -1;
    }



    //选中则返回其下标否则返回-1
    protected int ifselect(int year, int month, int day){

            // Linear search that returns the first match, so if a date appears twice only the
            // earlier entry is ever found.
            if (null != list && list.size() != 0){
                for(int a=0;a<list.size();a++){
                    if(list.get(a).day==day&&list.get(a).month==month&&list.get(a).year==year){
                        return a;
                    }
                }
            }

        return -1;
    }
    //设置发送内容
    private List<String> setarray(){
        // Formats each marked day as year-month-day without zero padding, so 2024, 3, 5 becomes
        // 2024-3-5, unlike the fixed-offset form getworkday parses.
        List<String> newarray = new ArrayList<>();
        for (CalendarInfo calendarInfo : list) {
            newarray.add(calendarInfo.year + "-" + calendarInfo.month + "-" +
                    calendarInfo.day);
        }
        return newarray;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.daycalendar_save:
                // Save hides the bar at once and redraws right after sending, without waiting for
                // the reply.
                daycanlayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                // Gson turns the strings into a JSON array such as ["2024-3-5","2024-3-6"], or []
                // when nothing is marked, and this is sent as the worktime form field.
                String workday=gson.toJson(setarray());
                // savedList is the snapshot that Cancel restores. It takes the days sent only once
                // the server has stored them.
                final List<CalendarInfo> sent = new ArrayList<>(list);
                Map<String,String> map=new HashMap<>();
                map.put("gid",gid);
                map.put("worktime",workday);
                OakLog.e(workday);
                OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/setGuideWorkTime.do", map, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        // On a network error or a code other than 1, savedList keeps the previous
                        // snapshot, so a later Cancel drops the unsaved edits that list still
                        // shows.
                        ToastUtil.showToast(context, "设置失败",true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OakLog.e(response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if(jsonObject.getInt("code")==1){
                                savedList.clear();
                                savedList.addAll(sent);
                                ToastUtil.showToast(context, "设置成功",true);
                            }else{
                                ToastUtil.showToast(context, "设置失败",true);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON shows no toast at all.
                            e.printStackTrace();
                        }
                    }
                });
                gridCalendarView.refreshdate();
                break;
            case R.id.daycalendar_cancle:
                // Cancel discards every tap since the last load or successful save by copying the
                // snapshot back into list in place.
                list.clear();
                for(int i=0;i<savedList.size();i++){
                    list.add(savedList.get(i));
                }
                gridCalendarView.refreshdate();
                daycanlayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
