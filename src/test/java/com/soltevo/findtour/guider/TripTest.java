/*
 * Robolectric tests drive the guide app's trip screens against the test server, whose store holds
 * the "trips", "tripSchedules" and "uploads" lists that the app reads and writes. Each test signs
 * in through the @Before method, starts at the main screen or a chosen activity, follows each
 * started activity with next, and uses waitFor conditions before asserting on views and on the
 * store rows the app wrote. The main field is set only by openTripTab, so openTrip and any later
 * check on the main list depend on openTripTab having run first. Some tests change store rows
 * before opening a screen, so the app loads the changed data.
 */
package com.soltevo.findtour.guider;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltevo.findtour.guider.guider.activity.EverydayTravelActivity;
import com.soltevo.findtour.guider.guider.activity.FinalTravelActivity;
import com.soltevo.findtour.guider.guider.activity.InputtipsActivity;
import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.activity.MyTravelActivity;
import com.soltevo.findtour.guider.guider.activity.TravelDesActivity;
import com.soltevo.findtour.guider.guider.activity.TravelDetailActivity;
import com.soltevo.findtour.guider.guider.activity.TravelListActivity;
import com.soltevo.findtour.guider.guider.activity.TravelTitleActivity;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.event.DialogEvent;
import com.soltevo.findtour.guider.guider.view.TagCloudView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trips: the list tab, a trip's three-step overview, the three editing steps, and choosing trips. */
public class TripTest extends AppTestBase {
    /**
     * Set by openTripTab and still alive under the screens pushed over it, so later checks on its
     * list see reloads; it stays null in tests that never open the trip tab.
     */
    private MainActivity main;

    /**
     * Runs before every test: signs in the seeded guide and grants camera and external storage
     * permissions to the application through its shadow, so screens that check them find them
     * granted.
     */
    @Before
    public void signIn() {
        signInSeededGuide();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Delegates to follow, typed to the expected class; callers use it right after an action that
     * should have started that activity from `from`.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        return follow(from, cls);
    }

    /** Opens the trip tab from the main screen and waits for the list. */
    private RecyclerView openTripTab() {
        // Starts a fresh MainActivity on each call and replaces main, then switches to the trip
        // tab.
        main = start(MainActivity.class);
        click(main, R.id.xingcheng_radio_btn);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.travel_recycler_view);
        // Both parts are needed: a non-empty adapter, and every item laid out as a child, so
        // getChildAt(row) and rows() see all trips; an empty trip list never meets this condition.
        waitFor("the trips", new Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount();
            }
        });
        return list;
    }

    /** Taps a trip of the list and opens its overview. */
    private MyTravelActivity openTrip(int row) {
        RecyclerView list = openTripTab();
        // row is a child index, which matches the adapter position here only because openTripTab
        // waited until every item was laid out.
        list.getChildAt(row).findViewById(R.id.adapter_trip_item_layout).performClick();
        final MyTravelActivity overview = next(main, MyTravelActivity.class);
        // Returns only once the first step's complete button is visible, so callers can click the
        // step buttons straight away.
        waitFor("the trip's steps", new Condition() {
            @Override
            public boolean met() {
                return overview.findViewById(R.id.first_step_complete_btn).getVisibility() == View.VISIBLE;
            }
        });
        return overview;
    }

    /** The title and status label of each row, as "title:status". */
    private static String rows(RecyclerView list) {
        // Settles first so pending layout work finishes before the children are read. Each row is
        // taken as its first two visible texts; a row with fewer than two throws
        // IndexOutOfBoundsException. Two rows give "昆明石林两日游:已发布 丽江古城慢游:未发布", joined by spaces with
        // the trailing space trimmed.
        settle();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = visibleTexts(list.getChildAt(i));
            rows.append(texts.get(0)).append(':').append(texts.get(1)).append(' ');
        }
        return rows.toString().trim();
    }

    private static void waitForRows(final RecyclerView list, final String expected) {
        waitFor("rows " + expected, new Condition() {
            @Override
            public boolean met() {
                // Uses contains rather than equals, so expected may be any contiguous part of the
                // joined rows, such as the single row "玉龙雪山一日游:未完成".
                return rows(list).contains(expected);
            }
        });
    }

    /** Waits for a toast with the text, even if others followed it. */
    private static void waitForShown(final String toast) {
        waitFor("toast " + toast, new Condition() {
            @Override
            public boolean met() {
                // showedToast searches every toast shown so far, not only the latest one, which is
                // why a later toast does not hide this one.
                return ShadowToast.showedToast(toast);
            }
        });
    }

    /**
     * Clicks a view in the most recently shown dialog and settles so the click's effects run; a
     * missing dialog or id ends in a NullPointerException.
     */
    private static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        settle();
    }

    /** Waits for the uploads to reach the server and the screen to take in the answer (its loading dialog closes). */
    private void waitForUploads(final int count) {
        waitFor(count + " uploads", new Condition() {
            @Override
            public boolean met() {
                // count is the total size of the "uploads" list, so a second upload in the same
                // test waits for 2. The dialog check keeps tests from moving on before the screen
                // has taken in the server's answer.
                return server.store.list("uploads").size() == count && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private String upload(int index) {
        // Returns the url of the index-th stored upload; tests compare it with a trip's pic_url or
        // with a saved description.
        return server.store.list("uploads").get(index).getAsJsonObject().get("url").getAsString();
    }

    /**
     * Store trips 1, 2 and 3 list in that order, with the labels the first assertion shows.
     */
    @Test
    public void tripListPullsToRefreshAndLongPressTakesTripsOfflineAndOnline() throws Exception {
        // A trip without a picture is listed as well.
        server.store.find("trips", "id", "3").addProperty("pic_url", "");
        RecyclerView list = openTripTab();
        assertEquals("昆明石林两日游:已发布 丽江古城慢游:未发布 玉龙雪山:未完成", rows(list));

        // Pull to refresh shows what changed on the server.
        server.store.find("trips", "id", "3").addProperty("title", "玉龙雪山一日游");
        // Once the pull refreshes, the renamed trip 3 shows its new title with its unchanged
        // label.
        pull((SwipeRefreshLayout) main.findViewById(R.id.travel_swipe_layout));
        waitForRows(list, "玉龙雪山一日游:未完成");

        // A published trip goes offline, an offline one online; the list shows the new status.
        list.getChildAt(0).findViewById(R.id.adapter_trip_item_layout).performLongClick();
        // The continue button confirms the long-press dialog; the status change is then checked as
        // a toast, in the list and in the store.
        tapDialog(R.id.dialog_continue_btn);
        waitForShown("下架成功");
        list.getChildAt(1).findViewById(R.id.adapter_trip_item_layout).performLongClick();
        tapDialog(R.id.dialog_continue_btn);
        waitForShown("上架成功");
        waitForRows(list, "昆明石林两日游:未发布 丽江古城慢游:已发布");
        // Store status "0" shows as the unpublished label and "1" as the published one, so the two
        // rows swap labels.
        assertEquals("0", server.store.find("trips", "id", "1").get("status").getAsString());
        assertEquals("1", server.store.find("trips", "id", "2").get("status").getAsString());

        // Only the guide's own trips change.
        EventBus.getDefault().post(new DialogEvent(2, "4"));
        waitForShown("下架失败,行程不存在");
        assertEquals("1", server.store.find("trips", "id", "4").get("status").getAsString());
    }

    @Test
    public void overviewShowsStepsPreviewsAPublishedTripAndOpensEachStep() {
        // Trip 1, whose three steps are complete, so all three complete buttons show.
        MyTravelActivity overview = openTrip(0);
        for (int id : new int[]{R.id.first_step_complete_btn, R.id.second_step_complete_btn, R.id.third_step_complete_btn}) {
            assertEquals(View.VISIBLE, overview.findViewById(id).getVisibility());
        }
        click(overview, R.id.title_right_btn);
        // The preview is checked as the next started intent and its extras, without running the
        // web page.
        Intent preview = shadowOf(overview).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(7, preview.getIntExtra("type", 0));
        assertEquals("1", preview.getStringExtra("tid"));
        assertEquals("昆明石林两日游", preview.getStringExtra("title"));
        assertEquals("https://oss.guideapp.example/trip/1.jpg", preview.getStringExtra("pre_url"));

        // Step 1 opens with the saved title; leaving it asks first.
        click(overview, R.id.first_step_complete_btn);
        TravelTitleActivity title = next(overview, TravelTitleActivity.class);
        assertEquals("昆明石林两日游", text(title, R.id.travel_title_edit));
        // onKeyDown is called directly with a back key; the screen answers with a confirmation
        // dialog instead of finishing.
        title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(title.isFinishing());
        // Here the cancel button of that dialog is the one that finishes the screen.
        tapDialog(R.id.dialog_cancel_btn);
        assertTrue(title.isFinishing());

        // Step 2 opens with the saved days.
        click(overview, R.id.second_step_complete_btn);
        TravelDetailActivity days = next(overview, TravelDetailActivity.class);
        RecyclerView dayList = (RecyclerView) days.findViewById(R.id.travel_recycler_view);
        settle();
        // Each saved day row shows its label, its description and an arrow, in this order.
        assertEquals(Arrays.asList("D1", "第一日的行程", ">"), visibleTexts(dayList.getChildAt(0)));
        assertEquals(Arrays.asList("D2", "第二日的行程", ">"), visibleTexts(dayList.getChildAt(1)));
    }

    @Test
    public void aSavedTripEditedAgainKeepsItsDays() {
        // Trip 1 again: the title is changed in step 1, then its saved days are resaved untouched.
        MyTravelActivity overview = openTrip(0);
        click(overview, R.id.first_step_complete_btn);
        TravelTitleActivity title = next(overview, TravelTitleActivity.class);
        type(title, R.id.travel_title_edit, "昆明石林二日游");
        click(title, R.id.travel_title_next_btn);
        TravelDetailActivity days = next(title, TravelDetailActivity.class);
        JsonObject trip = server.store.find("trips", "id", "1");
        assertEquals("昆明石林二日游", trip.get("title").getAsString());
        // complete stays at 3, so saving step 1 of a finished trip does not lower its progress.
        assertEquals(3, trip.get("complete").getAsInt());

        // A saved day opens with its places, the blank row last.
        RecyclerView dayList = (RecyclerView) days.findViewById(R.id.travel_recycler_view);
        settle();
        // The second day row is opened, and its saved start, end and single waypoint are checked.
        dayList.getChildAt(1).findViewById(R.id.everyday_travel_item_layout).performClick();
        settle();
        EverydayTravelActivity day = next(days, EverydayTravelActivity.class);
        assertEquals("昆明长水国际机场", text(day, R.id.qidianText));
        assertEquals("丽江古城", text(day, R.id.zhongdianText));
        RecyclerView points = (RecyclerView) day.findViewById(R.id.tujing_recyclerView);
        settle();
        assertEquals("束河古镇", visibleTexts(points.getChildAt(0)).get(0));
        // The blank row after the saved waypoint is the one that adds a new waypoint.
        assertEquals("添加途径点(可选)", visibleTexts(points.getChildAt(1)).get(0));

        // Saved again unchanged, each day keeps its number, waypoints and description.
        JsonArray before = server.store.list("tripSchedules").deepCopy();
        click(day, R.id.title_right_btn);
        click(days, R.id.travel_next_btn);
        next(days, FinalTravelActivity.class);
        JsonArray saved = server.store.list("tripSchedules");
        for (int i = 0; i < 2; i++) {
            JsonObject was = before.get(i).getAsJsonObject();
            // The resaved days are expected as the last two rows: with a list of 5 rows, i = 0
            // reads index 3 and i = 1 reads index 4, compared with snapshot rows 0 and 1.
            JsonObject now = saved.get(saved.size() - 2 + i).getAsJsonObject();
            assertEquals(was.get("num"), now.get("num"));
            assertEquals(was.get("description"), now.get("description"));
            // The content strings are parsed and compared as JSON trees, so equal content with
            // different spacing or key order still matches.
            assertEquals(JsonParser.parseString(was.get("content").getAsString()),
                    JsonParser.parseString(now.get("content").getAsString()));
        }
    }

    @Test
    public void stepOneSavesTitleAndCoverOfANewTripThenOpensStepTwo() throws Exception {
        RecyclerView list = openTripTab();
        // The add button creates a new trip; only step 1 is offered, so the second step's layout
        // is gone.
        click(main, R.id.add_travel2_btn);
        MyTravelActivity overview = next(main, MyTravelActivity.class);
        assertEquals(View.GONE, overview.findViewById(R.id.second_step_layout).getVisibility());
        click(overview, R.id.first_step_continue_btn);
        TravelTitleActivity title = next(overview, TravelTitleActivity.class);

        // The checks run in order: with nothing filled, the title is asked for first, and the
        // cover only once a title is typed.
        click(title, R.id.travel_title_next_btn);
        waitForToast("请填写行程标题");
        type(title, R.id.travel_title_edit, "洱海环湖");
        click(title, R.id.travel_title_next_btn);
        waitForToast("请上传行程封面");

        // The cover: picked from the gallery, cropped, uploaded.
        click(title, R.id.travel_cover_img);
        // The popup row 1 opens the picker; pickAndCrop then returns a picked, cropped image to
        // the title screen, and the upload is awaited.
        choosePopupRow(1);
        settle();
        pickAndCrop(title, 2);
        waitForUploads(1);

        click(title, R.id.travel_title_next_btn);
        TravelDetailActivity days = next(title, TravelDetailActivity.class);
        JsonObject trip = server.store.find("trips", "title", "洱海环湖");
        assertEquals(upload(0), trip.get("pic_url").getAsString());
        assertEquals("3", trip.get("status").getAsString());
        // A new trip is stored with status "3", which the list shows as unfinished, and complete 1
        // after step 1.
        assertEquals(1, trip.get("complete").getAsInt());
        // Step two gets the new trip's id as the "trip_id" string extra.
        assertEquals(trip.get("id").getAsString(), days.getIntent().getStringExtra("trip_id"));
        // The list took in the new trip.
        waitForRows(list, "洱海环湖:未完成");
    }

    /** Picks the place found for the keyword in the place search the screen opened. */
    private void pickPlace(Activity from, String keyword) {
        // Expects the place search to have just been started from `from`; it picks the first
        // result found for the keyword and confirms, which brings `from` back.
        InputtipsActivity tips = next(from, InputtipsActivity.class);
        type(tips, R.id.input_edittext, keyword);
        final ListView found = (ListView) tips.findViewById(R.id.inputlist);
        waitFor("places for " + keyword, new Condition() {
            @Override
            public boolean met() {
                return found.getAdapter().getCount() > 0;
            }
        });
        // performItemClick takes a null view, position 0 and id 0; only the position matters for
        // picking the first result.
        found.performItemClick(null, 0, 0);
        click(tips, R.id.title_right_btn);
        settle();
    }

    @Test
    public void stepTwoPlansADayWithPlacesAndDescriptionThenSavesTheDays() throws Exception {
        // Trip 3 is the unfinished one, so preview is refused and step two opens with only an
        // empty first day.
        MyTravelActivity overview = openTrip(2);
        click(overview, R.id.title_right_btn);
        waitForToast("未发布状态下无法预览");
        click(overview, R.id.second_step_continue_btn);
        TravelDetailActivity days = next(overview, TravelDetailActivity.class);
        click(days, R.id.add_everyday_travel_btn);
        // A new day cannot be added before day 1 is filled, and day 1 cannot be saved without a
        // start.
        waitForToast("请先完成第1日的行程");
        RecyclerView dayList = (RecyclerView) days.findViewById(R.id.travel_recycler_view);
        dayList.getChildAt(0).findViewById(R.id.everyday_travel_item_layout).performClick();
        settle();
        EverydayTravelActivity day = next(days, EverydayTravelActivity.class);
        click(day, R.id.title_right_btn);
        waitForToast("请设置起点");

        click(day, R.id.qidianLayout);
        pickPlace(day, "丽江古城");
        click(day, R.id.zhongdianLayout);
        pickPlace(day, "玉龙雪山");
        RecyclerView points = (RecyclerView) day.findViewById(R.id.tujing_recyclerView);
        settle();
        points.getChildAt(0).findViewById(R.id.point_item_layout).performClick();
        // The first waypoint row is the blank add row; picking a place fills it, and the blank row
        // moves below it.
        pickPlace(day, "束河古镇");
        // The waypoint is changed in place.
        points.getChildAt(0).findViewById(R.id.point_item_layout).performClick();
        pickPlace(day, "石林风景区");
        // Two children: the one waypoint plus the trailing add row.
        assertEquals(2, points.getChildCount());
        assertEquals("石林风景区", visibleTexts(points.getChildAt(0)).get(0));
        assertEquals("丽江古城", text(day, R.id.qidianText));
        assertEquals("玉龙雪山", text(day, R.id.zhongdianText));

        // The description: a text and a photo from the gallery, cropped.
        click(day, R.id.miaoshu_layout);
        TravelDesActivity des = next(day, TravelDesActivity.class);
        settle();
        type(des, R.id.adapter_travel_des_edit, "骑行到束河，下午上雪山");
        // The photo goes through the same popup row, picker, crop and upload as the trip cover in
        // step one.
        des.findViewById(R.id.grid_des_photo_add).performClick();
        settle();
        choosePopupRow(1);
        settle();
        pickAndCrop(des, 0);
        waitForUploads(1);
        click(des, R.id.title_right_btn);
        // Opened again, the description shows what was written.
        click(day, R.id.miaoshu_layout);
        TravelDesActivity again = next(day, TravelDesActivity.class);
        settle();
        assertEquals("骑行到束河，下午上雪山", text(again, R.id.adapter_travel_des_edit));
        // The reopened screen is finished directly, not through its title button, so it saves
        // nothing over the text saved before.
        again.finish();
        click(day, R.id.title_right_btn);
        settle();
        assertEquals(Arrays.asList("D1", "第一日的行程", ">"), visibleTexts(dayList.getChildAt(0)));

        // A second day is added, left empty, and not saved.
        click(days, R.id.add_everyday_travel_btn);
        settle();
        // The second day row is added but left empty.
        assertEquals(2, dayList.getChildCount());
        // Day 1 saved again redraws the map past the blank day.
        dayList.getChildAt(0).findViewById(R.id.everyday_travel_item_layout).performClick();
        settle();
        click(next(days, EverydayTravelActivity.class), R.id.title_right_btn);
        settle();
        // No log line under the "EventBus" tag was written while day 1 was resaved with the blank
        // day after it.
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
        click(days, R.id.travel_next_btn);
        next(days, FinalTravelActivity.class);
        JsonObject trip = server.store.find("trips", "id", "3");
        assertEquals(2, trip.get("complete").getAsInt());
        // count_day is "1" although two day rows exist, because the blank second day is not saved.
        assertEquals("1", trip.get("count_day").getAsString());
        JsonArray saved = server.store.list("tripSchedules");
        // The last stored schedule row is taken as day 1's saved row.
        JsonObject row = saved.get(saved.size() - 1).getAsJsonObject();
        assertEquals("3", row.get("tid").getAsString());
        assertEquals(1, row.get("num").getAsInt());
        JsonObject content = JsonParser.parseString(row.get("content").getAsString()).getAsJsonObject();
        assertTrue(content.get("start").getAsString().contains("丽江古城"));
        assertTrue(content.get("end").getAsString().contains("玉龙雪山"));
        assertTrue(content.get("content").getAsString().contains("石林风景区"));
        // Only the replacing waypoint is saved; the replaced one is gone from the content.
        assertFalse(content.get("content").getAsString().contains("束河古镇"));
        assertTrue(row.get("description").getAsString().contains("骑行到束河，下午上雪山"));
        // The description holds both the typed text and the uploaded photo's url.
        assertTrue(row.get("description").getAsString().contains(upload(0)));
    }

    @Test
    public void nextWithNoDayFilledKeepsTheDaysAsTheyWere() {
        MyTravelActivity overview = openTrip(2);
        click(overview, R.id.second_step_continue_btn);
        TravelDetailActivity days = next(overview, TravelDetailActivity.class);
        click(days, R.id.travel_next_btn);
        // With no day filled, Next refuses with a toast and nothing is saved; day 1 still opens
        // with dayNo 1.
        waitForToast("您还未添加行程信息");
        click(days, R.id.add_everyday_travel_btn);
        waitForToast("请先完成第1日的行程");
        ((RecyclerView) days.findViewById(R.id.travel_recycler_view)).getChildAt(0)
                .findViewById(R.id.everyday_travel_item_layout).performClick();
        assertEquals(1, next(days, EverydayTravelActivity.class).getIntent().getIntExtra("dayNo", 0));
    }

    @Test
    public void aSavedDayWithoutAStartOpensAndKeepsItsMapOnRecreation() {
        // content is stored as a JSON string, so it is parsed, its "start" blanked, and written
        // back as a string before the trip opens.
        JsonObject saved = server.store.find("tripSchedules", "id", "3");
        JsonObject content = JsonParser.parseString(saved.get("content").getAsString()).getAsJsonObject();
        content.addProperty("start", "");
        saved.addProperty("content", content.toString());
        MyTravelActivity overview = openTrip(1);
        click(overview, R.id.second_step_complete_btn);
        TravelDetailActivity days = next(overview, TravelDetailActivity.class);
        settle();
        ((RecyclerView) days.findViewById(R.id.travel_recycler_view)).getChildAt(0)
                .findViewById(R.id.everyday_travel_item_layout).performClick();
        settle();
        EverydayTravelActivity day = next(days, EverydayTravelActivity.class);
        // The day still opens, and its end place shows although the start is blank.
        assertEquals("束河古镇", text(day, R.id.zhongdianText));

        // The map's state goes into the bundle the screen is recreated from.
        Bundle state = new Bundle();
        // A second instance is built from the same intent and set up, then saved; the bundle must
        // hold the map's "MapOptions" entry. The same is checked for the day list screen below.
        Robolectric.buildActivity(EverydayTravelActivity.class, day.getIntent()).setup().saveInstanceState(state);
        assertTrue(state.containsKey("MapOptions"));
        state = new Bundle();
        Robolectric.buildActivity(TravelDetailActivity.class, days.getIntent()).setup().saveInstanceState(state);
        assertTrue(state.containsKey("MapOptions"));
    }

    @Test
    public void stepThreeSetsPricesAndTagsAndPublishesThenTheListReloads() {
        MyTravelActivity overview = openTrip(1);
        click(overview, R.id.third_step_complete_btn);
        FinalTravelActivity fees = next(overview, FinalTravelActivity.class);
        // Trip 2's saved prices and tag fill step three, and its tag cloud lists five tags.
        assertEquals("400", text(fees, R.id.travel_price_text));
        assertEquals("600", text(fees, R.id.travel_price2_text));
        assertEquals("古镇", text(fees, R.id.travel_struc_text));
        TagCloudView tags = (TagCloudView) fees.findViewById(R.id.travelTag);
        assertEquals(Arrays.asList("美食", "摄影", "徒步", "亲子", "古镇"), visibleTexts(tags));

        // Leaving asks first; going on keeps the screen.
        fees.onBackPressed();
        settle();
        // The continue button of the leaving dialog keeps the screen open, unlike cancel on step
        // 1.
        tapDialog(R.id.dialog_continue_btn);
        assertFalse(fees.isFinishing());

        type(fees, R.id.travel_price2_text, "");
        click(fees, R.id.publish);
        // Publishing is refused while the second price field is empty, with this toast.
        waitForToast("价格一不能为空");
        type(fees, R.id.travel_price2_text, "680");
        // The saved tag is unselected, another one selected.
        tags.getChildAt(4).performClick();
        tags.getChildAt(0).performClick();
        assertEquals("美食", text(fees, R.id.travel_struc_text));
        click(fees, R.id.publish);
        waitForToast("行程发布成功");
        JsonObject trip = server.store.find("trips", "id", "2");
        assertEquals("1", trip.get("status").getAsString());
        // The value typed in the second price field is stored as the trip's price.
        assertEquals("680", trip.get("price").getAsString());
        assertEquals("美食", trip.get("tag").getAsString());
        assertTrue(trip.get("remark").getAsString().contains("\"id\":\"1\""));
        assertFalse(trip.get("remark").getAsString().contains("\"id\":\"5\""));
        // main's list, from openTrip, reloads and shows trip 2 as published.
        waitForRows((RecyclerView) main.findViewById(R.id.travel_recycler_view), "丽江古城慢游:已发布");

        // Opened without a trip, publishing says so.
        FinalTravelActivity none = start(FinalTravelActivity.class);
        type(none, R.id.travel_price_text, "400");
        type(none, R.id.travel_price2_text, "600");
        click(none, R.id.publish);
        waitForToast("读取行程信息失败，请关闭后重试");
    }

    @Test
    public void chooseTripsReturnsTheSelectedOnesWithCodeOne() {
        TravelListActivity choose = start(TravelListActivity.class);
        final RecyclerView list = (RecyclerView) choose.findViewById(R.id.chooseTravelListView);
        waitFor("the trips", new Condition() {
            @Override
            public boolean met() {
                // Waits for the three store trips to be laid out before any row is clicked.
                return list.getChildCount() == 3;
            }
        });
        click(choose, R.id.choose_travel_send_btn);
        waitForToast("请选择行程");
        list.getChildAt(1).findViewById(R.id.choose_travel_item_layout).performClick();
        click(choose, R.id.choose_travel_send_btn);
        // Sending returns result code 1 with parallel "tids" and "titles" lists of the chosen
        // trips.
        assertEquals(1, shadowOf(choose).getResultCode());
        assertEquals(Arrays.asList("2"), shadowOf(choose).getResultIntent().getStringArrayListExtra("tids"));
        assertEquals(Arrays.asList("丽江古城慢游"), shadowOf(choose).getResultIntent().getStringArrayListExtra("titles"));

        // The title button selects every trip, and sending returns all three ids.
        click(choose, R.id.title_right_btn);
        click(choose, R.id.choose_travel_send_btn);
        List<String> tids = shadowOf(choose).getResultIntent().getStringArrayListExtra("tids");
        // Sorted so the check does not depend on the order the ids come back in.
        Collections.sort(tids);
        assertEquals(Arrays.asList("1", "2", "3"), tids);
    }

    @Test
    public void aLongTripListKeepsEachRowsCheckAndSelectsAll() {
        for (int id = 10; id < 20; id++) {
            // deepCopy makes each added trip its own object; setting the id on the found row
            // itself would renumber trip 3. Ten copies bring the list to 13 trips.
            JsonObject trip = server.store.find("trips", "id", "3").deepCopy();
            trip.addProperty("id", String.valueOf(id));
            server.store.list("trips").add(trip);
        }
        TravelListActivity choose = start(TravelListActivity.class);
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.chooseTravelListView);
        waitForCount(list, 13);
        // Only the first trip is checked before scrolling.
        list.getChildAt(0).findViewById(R.id.choose_travel_item_layout).performClick();
        // Scrolled down, the other trips show unchecked.
        for (int step = 0; step < 12; step++) {
            // Twelve scrolls of 300 pixels move far enough for rows to be recycled; each laid-out
            // row must be checked only when its adapter position is 0, so a recycled row must not
            // carry the check of the row it showed before.
            list.scrollBy(0, 300);
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertEquals(list.getChildAdapterPosition(row) == 0,
                        ((CheckBox) row.findViewById(R.id.travel_item_checkbox)).isChecked());
            }
        }
        click(choose, R.id.title_right_btn);
        click(choose, R.id.choose_travel_send_btn);
        assertEquals(13, shadowOf(choose).getResultIntent().getStringArrayListExtra("tids").size());
    }
}
