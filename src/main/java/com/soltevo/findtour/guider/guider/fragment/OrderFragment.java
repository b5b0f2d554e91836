/*
 * One page of the order list, built by OrderFragmentModelView from the tab index passed in through
 * the arguments. Views are set up in onCreateView and data loads in onActivityCreated.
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
import com.soltevo.findtour.guider.guider.model.view.OrderFragmentModelView;

/**
 * One tab of the order list; orderIndex 0..3 picks all, paid, confirmed or cancelled orders.
 */
public class OrderFragment extends BaseFragment {
    private OrderFragmentModelView orderModelView;

    /**
     * The index goes into the arguments, so it survives recreation by the framework. onCreateView
     * reads it with getArguments, so instances must come from here and not from the bare
     * constructor.
     */
    public static OrderFragment newInstance(int orderIndex) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putInt("orderIndex", orderIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initNavBar() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_list, container, false);
        // The model view receives the index and uses it to choose which orders the page lists.
        orderModelView = new OrderFragmentModelView((BaseActivity) getActivity(), view, getArguments().getInt("orderIndex"));
        orderModelView.findViewByIds();
        orderModelView.initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderModelView.initData();
    }
}
