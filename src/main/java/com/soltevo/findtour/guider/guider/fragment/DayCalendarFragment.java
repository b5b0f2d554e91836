/*
 * Shows a day calendar whose views and loading are handled by DayCalendarModel, and adds
 * pull-to-refresh. The model needs findViewByIds before initView, and initData runs in
 * onActivityCreated once the views exist. A refresh calls getworkday and clears the spinner
 * through the handler one second later.
 */
package com.soltevo.findtour.guider.guider.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseFragment;
import com.soltevo.findtour.guider.guider.model.view.DayCalendarModel;

public class DayCalendarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private DayCalendarModel dayCalendarModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void initNavBar() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.daycalendar_layout,container,false);
        dayCalendarModel=new DayCalendarModel((BaseActivity) getActivity(),view);
        dayCalendarModel.findViewByIds();
        dayCalendarModel.initView();
        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swip_refresh2);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dayCalendarModel.initData();
        swipeRefreshLayout.setOnRefreshListener(this);
    }
    /**
     * Message 1 stops the spinner. Returning false lets the Handler's own handleMessage run too.
     */
    private Handler handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what==1){
                swipeRefreshLayout.setRefreshing(false);
            }
            return false;
        }
    });
    @Override
    public void onRefresh() {
        dayCalendarModel.getworkday();
        // The spinner stops after a fixed 1000 ms, not on any signal from getworkday, so it can
        // stop before or after new data appears.
        handler.sendEmptyMessageDelayed(1,1000);
    }
}
