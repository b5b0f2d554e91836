/*
 * Stand-in for the calendar component library (com.dsw.calendar): draws one month as a 7-column
 * grid (weeks start on Sunday), marks the days that have a CalendarInfo, and reports a tapped day.
 */
package com.dsw.calendar.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dsw.calendar.entity.CalendarInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Measures a fixed six-row grid that is six sevenths as tall as the given width, draws each marked
 * day as a filled circle with a small label under its number, and on release maps the press
 * position back to a day before calling IDateClick.
 */
public class MonthView extends View {

    /** month is 1-based. */
    public interface IDateClick {
        void onClickOnDate(int year, int month, int day);
    }

    private static final int SERVICE_COLOR = Color.parseColor("#FF9800");
    private static final int WORK_COLOR = Color.parseColor("#50CA86");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int year;
    private int month;
    private List<CalendarInfo> calendarInfos;
    private IDateClick dateClick;
    private float downX, downY;

    public MonthView(Context context) {
        super(context);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCalendarInfos(List<CalendarInfo> calendarInfos) {
        this.calendarInfos = calendarInfos;
        invalidate();
    }

    public void setDateClick(IDateClick dateClick) {
        this.dateClick = dateClick;
    }

    public void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    private int firstColumn() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        return first.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        return first.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private CalendarInfo findInfo(int day) {
        if (calendarInfos != null) {
            for (CalendarInfo info : calendarInfos) {
                if (info.year == year && info.month == month && info.day == day) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 6 / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        float textSize = cellHeight / 3f;
        int first = firstColumn();
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = first + day - 1;
            float centerX = (cell % 7 + 0.5f) * cellWidth;
            float centerY = (cell / 7 + 0.5f) * cellHeight;
            CalendarInfo info = findInfo(day);
            if (info != null) {
                markPaint.setColor(info.rest == 2 ? SERVICE_COLOR : WORK_COLOR);
                canvas.drawCircle(centerX, centerY, Math.min(cellWidth, cellHeight) * 0.45f, markPaint);
            }
            textPaint.setColor(info != null ? Color.WHITE : Color.parseColor("#333333"));
            textPaint.setTextSize(textSize);
            canvas.drawText(String.valueOf(day), centerX, centerY, textPaint);
            if (info != null) {
                textPaint.setTextSize(textSize * 0.7f);
                canvas.drawText(info.rest == 2 ? "服务" : "工作", centerX, centerY + textSize, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int column = (int) (downX / (getWidth() / 7f));
                int row = (int) (downY / (getHeight() / 6f));
                int day = row * 7 + column - firstColumn() + 1;
                if (dateClick != null && column < 7 && day >= 1 && day <= daysInMonth()) {
                    dateClick.onClickOnDate(year, month, day);
                }
                return true;
            default:
                return true;
        }
    }
}
