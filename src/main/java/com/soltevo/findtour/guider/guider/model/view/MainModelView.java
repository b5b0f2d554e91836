/*
 * Builds the main screen's bottom-tab navigation. Unless the stored isFirstLogin flag is already
 * true, it first shows a five-page image intro in the pager. Tapping an intro page moves to the
 * next one, and tapping the fifth hides the pager, stores the flag and builds the tabs. Each
 * checked radio button shows its fragment through switchContent, and a back-stack listener keeps
 * the checked button and lastFragment in step when Back undoes a switch. findViewByIds must run
 * before initView.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseFragment;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.fragment.DayCalendarFragment;
import com.soltevo.findtour.guider.guider.fragment.GuideCircleFragment;
import com.soltevo.findtour.guider.guider.fragment.HomeFragment;
import com.soltevo.findtour.guider.guider.fragment.MyFragment;
import com.soltevo.findtour.guider.guider.fragment.TravelFragment;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.view.CyTabView;
import com.soltevo.findtour.guider.guider.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainModelView implements BaseModelView, RadioGroup.OnCheckedChangeListener {

    BaseActivity baseActivity;
    /**
     * Holds the fragment that switchContent showed last, or the one a Back press re-showed. The
     * next switch hides it.
     */
    private BaseFragment lastFragment;
    private FragmentTransaction transaction;
    public MyFragment myFragment;
    HomeFragment homeFragment;
    FragmentManager manager;
    DayCalendarFragment dayCalendarFragment;
    TravelFragment travelFragment;
    GuideCircleFragment guideCircleFragment;
    CyTabView tabLayout;
    NoScrollViewPager viewPager;
    List<View> viewContainter;
    /**
     * One intro page per resource. With five entries, the last page sits at position 4, which the
     * click handler tests for.
     */
    int[] ids = {R.mipmap.renwuyindaoye, R.mipmap.richengyindaoye, R.mipmap.xingchengyindaoye,
            R.mipmap.daoyouquanyindaoye, R.mipmap.wodeyindaoye};

    public MainModelView(BaseActivity activity) {
        baseActivity = activity;
    }

    @Override
    public void findViewByIds() {
        tabLayout = (CyTabView) baseActivity.findViewById(R.id.main_tab_layout);
        viewPager = (NoScrollViewPager) baseActivity.findViewById(R.id.indicator_viewpager);
    }

    @Override
    public void initView() {
        // A true flag means the intro was completed before, so the tabs are built at once.
        boolean isFirstLogin = PreferencesUtils.getBoolean2(baseActivity, "isFirstLogin", false);
        if (isFirstLogin) {
            initNormal();
        } else {
            initIndicator();
        }
    }

    private void initIndicator() {
        // Each page view is inflated once and kept. The adapter then adds, removes and returns
        // these same instances as its key objects, which isViewFromObject matches by identity.
        viewContainter = new ArrayList<>();
        LayoutInflater lf = LayoutInflater.from(baseActivity);
        for (int id : ids) {
            View view = lf.inflate(R.layout.viewpager_image, null);
            ImageView splashView = (ImageView) view.findViewById(R.id.splash_view);
            splashView.setImageDrawable(view.getResources().getDrawable(id));
            viewContainter.add(view);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainter.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewContainter.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // The click listener is set again each time the page is instantiated, replacing
                // the earlier one, so the captured position always belongs to this page.
                final View view = viewContainter.get(position);
                container.addView(view);
                ImageView splashView = (ImageView) view.findViewById(R.id.splash_view);
                splashView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the last guide page closes the intro and shows the main tabs
                        if (position == 4) {
                            viewPager.setVisibility(View.GONE);
                            // Writes true only when the flag is not already true. Either way,
                            // initNormal then builds the tabs.
                            boolean isFirstLogin = PreferencesUtils.getBoolean2(baseActivity, "isFirstLogin", false);
                            if (!isFirstLogin) {
                                PreferencesUtils.putBoolean2(baseActivity, "isFirstLogin", true);
                            }
                            initNormal();
                        } else {
                            viewPager.setCurrentItem(position + 1);
                        }
                    }
                });
                return viewContainter.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    private void initNormal() {
        // Each call creates fresh fragments and registers another back-stack listener on the
        // support FragmentManager.
        homeFragment = new HomeFragment();
        manager = baseActivity.getSupportFragmentManager();
        dayCalendarFragment = new DayCalendarFragment();
        travelFragment = new TravelFragment();
        guideCircleFragment = new GuideCircleFragment();
        myFragment = new MyFragment();
        // Back re-shows an earlier tab: the next switch hides that one, and its button is checked.
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The array order must match the order of the radio buttons in tabLayout, because
                // index i picks the child to check.
                BaseFragment[] tabs = {homeFragment, dayCalendarFragment, travelFragment, guideCircleFragment, myFragment};
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i] != lastFragment && tabs[i].isAdded() && !tabs[i].isHidden()) {
                        lastFragment = tabs[i];
                        // The listener is detached while checking the button, so the change does
                        // not run switchContent and record a new transaction during the Back
                        // press.
                        tabLayout.setOnCheckedChangeListener(null);
                        ((RadioButton) tabLayout.getChildAt(i)).setChecked(true);
                        tabLayout.setOnCheckedChangeListener(MainModelView.this);
                    }
                }
            }
        });
        // The listener is attached first, so checking button 0 runs onCheckedChanged, which shows
        // homeFragment as the first tab.
        tabLayout.setOnCheckedChangeListener(this);
        ((RadioButton) tabLayout.getChildAt(0)).setChecked(true);
    }

    @Override
    public void initData() {

    }

    /**
     * Tabs are hidden and shown rather than replaced. A fragment is added to main_fragment_layout
     * only when it is not added yet.
     */
    private void switchContent(BaseFragment to) {
        transaction = manager.beginTransaction();
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        if (!to.isAdded()) {
            transaction.add(R.id.main_fragment_layout, to);
            transaction.show(to);
        } else {
            transaction.show(to);
        }
        // Each tab switch goes on the back stack, so Back undoes switches one at a time. The first
        // tab shown is no switch: Back from it leaves the screen.
        if (lastFragment != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Set right after commit, which applies later, so the next switch hides this fragment even
        // if its transaction has not run yet.
        lastFragment = to;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Ids other than the five tab buttons are ignored.
        switch (checkedId) {
            case R.id.home_radio_btn:
                switchContent(homeFragment);
                break;
            case R.id.richeng_radio_btn:
                switchContent(dayCalendarFragment);
                break;
            case R.id.xingcheng_radio_btn:
                switchContent(travelFragment);
                break;
            case R.id.circle_radio_btn:
                switchContent(guideCircleFragment);
                break;
            case R.id.personal_radio_btn:
                switchContent(myFragment);
                break;
        }
    }

}
