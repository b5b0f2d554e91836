/*
 * Hosts the guide circle screen, which is built by GuideCircleModelView: views are set up in
 * onCreateView, and data and the group list load once the activity exists. While its view lives,
 * the fragment receives GroupEvent from EventBus and turns each event into a join or a reload on
 * the model view.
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
import com.soltevo.findtour.guider.guider.event.GroupEvent;
import com.soltevo.findtour.guider.guider.model.view.GuideCircleModelView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Guide circle tab: the groups the guide joined and the groups to join. Joins confirmed in
 * TravelDialog and leaving a group (GroupIntro) arrive as GroupEvent.
 */
public class GuideCircleFragment extends BaseFragment {
    private GuideCircleModelView guideCircleModelView;

    @Override
    protected void initNavBar() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_circle, container, false);
        guideCircleModelView = new GuideCircleModelView((BaseActivity) getActivity(), view);
        guideCircleModelView.findViewByIds();
        guideCircleModelView.initView();
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // lifetime, so events never reach a model view whose views are gone. A recreated view
        // registers again.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        guideCircleModelView.initData();
        guideCircleModelView.getGroupList();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscriber
    public void onMainEvent(GroupEvent event) {
        // Type 1 joins the group at event.position, and type 2 reloads the whole list; other types
        // are ignored.
        if (event.type == 1) {
            guideCircleModelView.joinGroup(event.position);
        } else if (event.type == 2) {
            guideCircleModelView.getGroupList();
        }
    }
}
