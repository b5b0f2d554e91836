/*
 * Builds a four-page tabbed pager. Its titles come from TABS and its pages are OrderFragment
 * instances created by position, so tab index 0 to 3 is the orderIndex each fragment receives.
 * setupWithViewPager then links the tab strip to the pager's titles.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.fragment.OrderFragment;

/**
 * The guide's orders in four tabs, one OrderFragment per orderIndex.
 */
public class OrderListActivity extends BaseActivity {
    /**
     * Order matters: each title's index is the orderIndex its fragment gets. For example, "已取消" at
     * index 3 gets OrderFragment.newInstance(3).
     */
    private static final String[] TABS = {"全部", "已支付", "已确认", "已取消"};

    @Override
    public void initNav() {
        setTitle("我的订单");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order_tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.order_view_pager);
        // A limit of TABS.length - 1, here 3, keeps all four pages alive beside the current one,
        // so switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(TABS.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OrderFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TABS[position];
            }
        });
        ((TabLayout) findViewById(R.id.order_tab_layout)).setupWithViewPager(pager);
    }
}
