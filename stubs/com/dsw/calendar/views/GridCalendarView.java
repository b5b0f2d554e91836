/*
 * Stand-in for the calendar component library (com.dsw.calendar): a month grid with a title and
 * previous/next month buttons. It keeps the list given to setCalendarInfos and redraws from it on
 * refreshdate().
 */
package com.dsw.calendar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dsw.calendar.component.MonthView;
import com.dsw.calendar.entity.CalendarInfo;

import java.util.List;

/**
 * Builds its header, weekday row and month grid in code, and rewrites the title from the month
 * view after each previous or next tap, wrapping past December or January into the next or
 * previous year.
 */
public class GridCalendarView extends LinearLayout implements View.OnClickListener {

    private final MonthView monthView;
    private final TextView titleText;
    private final TextView prevBtn;
    private final TextView nextBtn;

    public GridCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        prevBtn = headerText(context, "上月");
        titleText = headerText(context, "");
        nextBtn = headerText(context, "下月");
        header.addView(prevBtn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        header.addView(nextBtn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        addView(header);
        LinearLayout week = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            week.addView(headerText(context, name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        monthView = new MonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showTitle();
    }

    private TextView headerText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        return view;
    }

    private void showTitle() {
        titleText.setText(monthView.getYear() + "年" + monthView.getMonth() + "月");
    }

    public void setCalendarInfos(List<CalendarInfo> calendarInfos) {
        monthView.setCalendarInfos(calendarInfos);
    }

    public void setDateClick(MonthView.IDateClick dateClick) {
        monthView.setDateClick(dateClick);
    }

    public void refreshdate() {
        monthView.invalidate();
    }

    @Override
    public void onClick(View v) {
        int month = monthView.getMonth() + (v == nextBtn ? 1 : -1);
        int year = monthView.getYear();
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        monthView.setMonth(year, month);
        showTitle();
    }
}
