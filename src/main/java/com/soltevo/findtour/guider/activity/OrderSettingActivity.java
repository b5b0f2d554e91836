/*
 * Shows a calendar in range mode. Picking a range highlights it and marks its first and last day;
 * a single tap drops that highlighting and selects only the tapped day. The activity itself
 * listens for both kinds of selection, and the three decorator fields carry the current range's
 * decorators from addDecorators to removeDecorators. It also turns on left-edge swipe-back, saves
 * that edge setting to preferences in onCreate and reads it back in onResume. After a two-second
 * background delay, a generated set of dates is marked with an extra decorator.
 */
package com.soltevo.findtour.guider.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.soltevo.common.utils.PreferenceUtils;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.view.EventDecorator;
import com.soltevo.findtour.guider.view.HighlightDecorator;
import com.soltevo.findtour.guider.view.MySelectorDecorator;
import com.soltevo.findtour.guider.view.OneDayDecorator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import qiu.niorgai.StatusBarCompat;

public class OrderSettingActivity extends SwipeBackActivity implements OnDateSelectedListener, OnRangeSelectedListener {

    SwipeBackLayout mSwipeBackLayout;
    /**
     * Set by addDecorators for the latest range and removed again by removeDecorators; null until
     * a range has been chosen.
     */
    private HighlightDecorator highlightDecorator;
    private OneDayDecorator startOneDayDecorator, endOneDayDecorator;
    /**
     * Edge flag applied in onCreate and saved under mKeyTrackingMode.
     */
    int edgeFlag;
    /**
     * Preference key read from a string resource. It must be set before saveTrackingMode or
     * restoreTrackingMode runs, which the order of steps in onCreate ensures.
     */
    String mKeyTrackingMode;

    //初始化ui和数据
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //低版本全屏显示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_setting);
        //statusbar的标题栏颜色
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);
        AppBarLayout barLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        StatusBarCompat.setStatusBarColorForCollapsingToolbar(this, barLayout,
                collapsingToolbarLayout, mToolbar, 0);
        //是否启动滑动返回功能的value
        mKeyTrackingMode = getString(R.string.key_tracking_mode);

        ImageView back_iv = (ImageView) findViewById(R.id.back_image);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //calendar控件
        MaterialCalendarView widget = (MaterialCalendarView) findViewById(R.id.calendarView);
        // In range mode, single taps reach onDateSelected and finished ranges reach
        // onRangeSelected, and this activity handles both.
        widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        widget.setOnRangeSelectedListener(this);
        widget.setOnDateChangedListener(this);
        // SwipeBack
        mSwipeBackLayout = getSwipeBackLayout();
        edgeFlag = SwipeBackLayout.EDGE_LEFT;
        mSwipeBackLayout.setEdgeTrackingEnabled(edgeFlag);
        // Storing the flag here means the onResume that follows reads back this same left edge.
        saveTrackingMode(edgeFlag);
        //设置默认的日期
        final Calendar instance = Calendar.getInstance();
        // Today's date is selected when the screen opens.
        widget.setSelectedDate(instance.getTime());
        widget.addDecorators(new MySelectorDecorator(this));
        addEvent(widget);
    }

    //resume以及恢复滑动返回的功能
    @Override
    protected void onResume() {
        super.onResume();
        //是否激活滑动返回功能
        restoreTrackingMode();
    }

    private void saveTrackingMode(int edgeFlag) {
        PreferenceUtils.setPrefInt(getApplicationContext(), mKeyTrackingMode, edgeFlag);
    }

    private void restoreTrackingMode() {
        // Falls back to EDGE_LEFT when the key holds no value.
        int edgeMode = PreferenceUtils.getPrefInt(getApplicationContext(), mKeyTrackingMode, SwipeBackLayout.EDGE_LEFT);
        mSwipeBackLayout.setEdgeTrackingEnabled(edgeMode);
    }

    //监听非range selection
    @Override
    public void onDateSelected(
            @NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected
    ) {
        // Clears the previous range's highlight and end markers, so only the tapped date remains
        // marked.
        removeDecorators(widget);
        widget.setDateSelected(date, true);
    }

    //监听range selection
    @Override
    public void onRangeSelected(
            @NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates
    ) {
        // The library's own selection of every day in the range is cleared. Only the two endpoints
        // are then reselected, so the range shows as a highlight with two marked ends rather than
        // a block of selected days.
        widget.clearSelection();
        addDecorators(widget, dates);
    }

    //根据api随意返回一个List<CalendarDay>
    private void addEvent(final MaterialCalendarView widget) {
        // Builds the event dates off the main thread and decorates the calendar on the main thread
        // when done.
        class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

            @Override
            protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
                try {
                    // Delays the result by two seconds. If the thread is interrupted, the trace is
                    // printed and the dates are still returned.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -2);
                ArrayList<CalendarDay> dates = new ArrayList<>();
                // Produces thirty dates five days apart, starting two months before today.
                // Starting from the 1st of a month, the list runs 1st, 6th, 11th and so on,
                // spanning 145 days in all.
                for (int i = 0; i < 30; i++) {
                    CalendarDay day = CalendarDay.from(calendar);
                    dates.add(day);
                    calendar.add(Calendar.DATE, 5);
                }

                return dates;
            }

            @Override
            protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
                super.onPostExecute(calendarDays);

                // Marks all generated dates with a single EventDecorator in a fixed color.
                // onPostExecute runs on the main thread, where the widget may be changed.
                widget.addDecorator(new EventDecorator(Color.parseColor("#B4E755"), calendarDays));
            }
        }
        // Each call creates a new cached thread pool for this one task instead of using the
        // default serial executor.
        new ApiSimulator().executeOnExecutor(Executors.newCachedThreadPool());
    }

    //去掉所有的decorator
    private void removeDecorators(MaterialCalendarView widget) {
        widget.removeDecorator(endOneDayDecorator);
        widget.removeDecorator(startOneDayDecorator);
        widget.removeDecorator(highlightDecorator);
        // Redraws so the removed decorators disappear at once.
        widget.invalidateDecorators();
    }

    //增加decorator
    private void addDecorators(MaterialCalendarView widget, List<CalendarDay> dates) {
        // New end-marker decorators are built for every range, replacing the fields that
        // removeDecorators will later remove.
        startOneDayDecorator = new OneDayDecorator(this);
        endOneDayDecorator = new OneDayDecorator(this);

        if (dates != null) {
            highlightDecorator = new HighlightDecorator(dates);
            widget.addDecorator(highlightDecorator);
            // For a range from the 3rd to the 7th, dates holds five days; the start marker gets
            // the 3rd and the end marker gets the 7th.
            startOneDayDecorator.setDate(dates.get(0).getDate());
            endOneDayDecorator.setDate(dates.get(dates.size() - 1).getDate());
            widget.setDateSelected(dates.get(0).getDate(), true);
            widget.setDateSelected(dates.get(dates.size() - 1).getDate(), true);
        }

        // Both markers are added even when dates is null, in which case no date has been set on
        // them.
        widget.addDecorators(startOneDayDecorator, endOneDayDecorator);
        widget.invalidateDecorators();
    }

}
