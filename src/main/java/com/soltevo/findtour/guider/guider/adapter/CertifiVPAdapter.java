/*
 * Hands a fixed list of fragments to a ViewPager, one page per entry, in list order.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the certification pager, one fragment per step.
 */
public class CertifiVPAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    /**
     * The list is kept by reference. FragmentPagerAdapter calls getItem only for positions that
     * have no fragment in the manager yet, so changing the list later does not replace pages
     * already created.
     */
    public CertifiVPAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
