/*
 * Hosts the home screen through HomeModelView. Views are wired in onCreateView and data loads once
 * the activity exists. The model view is then registered as a RongIM unread count observer and is
 * told when this tab is hidden or shown again.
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
import com.soltevo.findtour.guider.guider.model.view.HomeModelView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Home tab. HomeModelView owns the views and the loading; this fragment also lets it follow the
 * unread message count.
 */
public class HomeFragment extends BaseFragment {
    private HomeModelView homeModelView;

    @Override
    protected void initNavBar() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        homeModelView = new HomeModelView((BaseActivity) getActivity(), view);
        homeModelView.findViewByIds();
        homeModelView.initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeModelView.initData();
        // Registered after initData. Only private, group, discussion and system conversations are
        // counted toward the unread number the model view receives.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(homeModelView,
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires when a transaction hides or shows this already-added fragment, not
        // on its first display, so tab switches reach the model view through hidden and show.
        if (hidden) {
            homeModelView.hidden();
        } else {
            homeModelView.show();
        }
    }
}
