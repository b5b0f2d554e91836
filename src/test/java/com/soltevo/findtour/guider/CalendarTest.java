/*
 * Walks the guide's calendar tab in MainActivity through the stub server's seeded work days and
 * orders for December 2026 and January 2027. openCalendarAtDecember2026 starts the screen, steps
 * the GridCalendarView month by month from today to December 2026, and waits until the loaded days
 * are drawn. marks reads back what the month grid draws, and tapDay turns a day number into a
 * touch on its cell. Only the opener sets main and calendar, so each test calls it before any
 * other helper.
 */
package com.soltevo.findtour.guider;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dsw.calendar.component.MonthView;
import com.dsw.calendar.views.GridCalendarView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.activity.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work-day calendar tab: the guide's work days and order days, toggling and saving days, opening a day's order. */
public class CalendarTest extends AppTestBase {
    private MainActivity main;
    private GridCalendarView calendar;

    @Before
    public void signIn() {
        signInSeededGuide();
    }

    /**
     * Searches the tree depth first, children in index order, for the first view whose text equals
     * the string exactly. It returns null when none matches, and callers click the result
     * directly.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the calendar tab, moves it to the month of the seeded data and waits for the day's mark. */
    private void openCalendarAtDecember2026(final int markedDay) {
        main = start(MainActivity.class);
        click(main, R.id.richeng_radio_btn);
        settle();
        calendar = (GridCalendarView) main.findViewById(R.id.gridMonthView);
        Calendar now = Calendar.getInstance();
        // Counts the months from December 2026 to today; Calendar.MONTH is zero-based. In March
        // 2025 this is (2025 - 2026) * 12 + 2 - 11 = -21, so 21 steps forward. In February 2027 it
        // is 12 + 1 - 11 = 2, so two steps back.
        int months = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.DECEMBER;
        for (int i = 0; i < Math.abs(months); i++) {
            text(calendar, months > 0 ? "上月" : "下月").performClick();
        }
        assertTrue(visibleTexts(calendar).contains("2026年12月"));
        // The days come from the server after the screen opens, so the caller passes a day that is
        // marked only once they have been drawn.
        waitFor("the work days", new Condition() {
            @Override
            public boolean met() {
                return marks().containsKey(markedDay);
            }
        });
    }

    /**
     * Takes the month grid as the calendar's third child; the cast depends on that child order.
     */
    private MonthView monthView() {
        return (MonthView) calendar.getChildAt(2);
    }

    /** Day of the shown month → the mark drawn on it ("工作" a work day, "服务" a day in service). */
    private Map<Integer, String> marks() {
        // Replays the texts drawn on a recording canvas, in order. A numeric string sets the
        // current day, and any other string is stored as that day's mark, so "27", "28", "工作",
        // "29" gives {28=工作}. A mark drawn before any number lands on key 0. The TreeMap sorts the
        // days so that toString matches the expected strings.
        Canvas canvas = new Canvas();
        monthView().draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        Map<Integer, String> marks = new TreeMap<>();
        int day = 0;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            String text = drawn.getDrawnTextEvent(i).text;
            if (text.matches("\\d+")) {
                day = Integer.parseInt(text);
            } else {
                marks.put(day, text);
            }
        }
        return marks;
    }

    /** Taps the day's cell of the shown month. */
    private void tapDay(int day) {
        MonthView month = monthView();
        Calendar first = Calendar.getInstance();
        // clear() drops the current time so only the date set next counts; getMonth is taken as
        // one-based, hence the minus one.
        first.clear();
        first.set(month.getYear(), month.getMonth() - 1, 1);
        // Cells run Sunday first, in seven columns and six rows. December 2026 starts on a Tuesday
        // (DAY_OF_WEEK 3), so day 28 is cell 2 + 27 = 29, at column 1 and row 4. It is tapped at
        // 1.5/7 of the width and 4.5/6 of the height.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * month.getHeight() / 6f;
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private List<String> storedWorkDays(String gid) {
        List<String> days = new ArrayList<>();
        for (JsonElement element : server.store.list("workdays")) {
            JsonObject day = element.getAsJsonObject();
            if (gid.equals(day.get("gid").getAsString())) {
                days.add(day.get("worktime").getAsString());
            }
        }
        return days;
    }

    @Test
    public void calendarMarksWorkDaysAndOrderDaysMonthByMonth() {
        openCalendarAtDecember2026(28);
        // Orders 3 (16-18), 1 (20-21) and 2 (24) keep the guide in service; 28 and 29 are work days. The cancelled
        // order's day 26 and guide 2's order (22-23) are not marked.
        Map<Integer, String> december = marks();
        assertEquals("{16=服务, 17=服务, 18=服务, 20=服务, 21=服务, 24=服务, 28=工作, 29=工作}", december.toString());
        text(calendar, "下月").performClick();
        assertTrue(visibleTexts(calendar).contains("2027年1月"));
        assertEquals("{5=服务, 6=服务, 8=工作}", marks().toString());
    }

    @Test
    public void tappedDaysAreSavedAndComeBackOnTheNextLoad() {
        openCalendarAtDecember2026(28);
        View bar = main.findViewById(R.id.daycalendar_layout);
        assertEquals(View.GONE, bar.getVisibility());
        tapDay(28);
        tapDay(30);
        // A day in service is not toggled.
        tapDay(24);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("{16=服务, 17=服务, 18=服务, 20=服务, 21=服务, 24=服务, 29=工作, 30=工作}", marks().toString());
        click(main, R.id.daycalendar_save);
        waitForToast("设置成功");
        assertEquals(View.GONE, bar.getVisibility());
        // Saving replaces only guide 1's stored days; guide 2's record for the 28th stays.
        assertTrue(storedWorkDays("1").contains("2026-12-30"));
        assertTrue(!storedWorkDays("1").contains("2026-12-28"));
        assertEquals("[2026-12-28]", storedWorkDays("2").toString());

        main.finish();
        // Waiting on day 30 shows that the reopened screen has loaded the saved days rather than
        // the seeded ones.
        openCalendarAtDecember2026(30);
        assertEquals("{16=服务, 17=服务, 18=服务, 20=服务, 21=服务, 24=服务, 29=工作, 30=工作}", marks().toString());
    }

    @Test
    public void aFailedSaveSaysSoAndCancelGoesBackToTheStoredDays() {
        openCalendarAtDecember2026(28);
        tapDay(30);
        // With the server stopped the save fails. Cancel afterwards drops both 30 and 31, going
        // back to the days as last loaded.
        server.stop();
        click(main, R.id.daycalendar_save);
        waitForToast("设置失败");
        tapDay(31);
        click(main, R.id.daycalendar_cancle);
        assertEquals("{16=服务, 17=服务, 18=服务, 20=服务, 21=服务, 24=服务, 28=工作, 29=工作}", marks().toString());
    }

    @Test
    public void tappingADayInServiceOpensItsOrder() {
        openCalendarAtDecember2026(28);
        tapDay(20);
        final OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
        waitFor("order 1", new Condition() {
            @Override
            public boolean met() {
                return visibleTexts(detail.findViewById(android.R.id.content)).contains("GD20261201001");
            }
        });
    }
}
