/*
 * Hosts the trip list through TravelModelView, loading it once the activity exists. While its view
 * lives, it listens on EventBus: DialogEvent takes a trip down or puts it up by id, and TripEvent
 * type 3, which TravelTitleModelView posts after saving a trip, reloads the list.
 */
package com.soltevo.findtour.guider.guider.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseFragment;
import com.soltevo.findtour.guider.guider.event.DialogEvent;
import com.soltevo.findtour.guider.guider.event.TripEvent;
import com.soltevo.findtour.guider.guider.model.view.TravelModelView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 行程 tab: the guide's trip list. Takes trips offline or online as the list's dialogs choose, and
 * reloads whenever an editing step saves a trip.
 */
public class TravelFragment extends BaseFragment {
    private TravelModelView travelModelView;

    @Override
    protected void initNavBar() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel, container, false);
        travelModelView = new TravelModelView((BaseActivity) getActivity(), view);
        travelModelView.findViewByIds();
        travelModelView.initView();
        // Paired with the unregister in onDestroyView, so the subscriber methods below run only
        // while the model view's views exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        travelModelView.initData();
        travelModelView.getTravel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onMainEvent(DialogEvent event) {
        // Type 2 calls xiajia and type 3 calls shangjia with the event's trip id; other types are
        // ignored.
        if (event.type == 2) {
            travelModelView.xiajia(event.id);
        } else if (event.type == 3) {
            travelModelView.shangjia(event.id);
        }
    }

    @Subscriber
    public void onMainEvent(TripEvent event) {
        // Type 3 is posted after a trip's title step saves, so the list picks up a new or renamed
        // trip.
        if (event.type == 3) {
            travelModelView.getTravel();
        }
    }
}
