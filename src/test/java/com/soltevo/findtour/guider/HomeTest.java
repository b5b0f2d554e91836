/*
 * Tests the main screen's home tab, the demand lobby with paging and a city filter, a demand's
 * detail with calling, chat and grabbing, and the story lists. Each test runs against a fake
 * server whose store it edits before or during the run. Loads finish asynchronously, so tests wait
 * on recycler counts or visible texts instead of asserting at once. A store change shows only on a
 * later load, so tests pull to refresh, tap retry or return from a child screen to see it.
 * returnTo replays a finished child's result and then onResume, so a screen reloads as it would
 * after a real back.
 */
package com.soltevo.findtour.guider;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltevo.findtour.guider.guider.activity.ChooseCityActivity;
import com.soltevo.findtour.guider.guider.activity.GoReceiveOrderActivity;
import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.activity.OrderListActivity;
import com.soltevo.findtour.guider.guider.activity.RenzhengActivity;
import com.soltevo.findtour.guider.guider.activity.RequireActivity;
import com.soltevo.findtour.guider.guider.activity.RequireListActivity;
import com.soltevo.findtour.guider.guider.activity.StoryListActivity;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.loop.AutoSwitchView;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the demand lobby, a demand's detail, grabbing a demand and the stories. */
public class HomeTest extends AppTestBase {
    @Before
    public void signIn() {
        // Runs before each test, so every screen starts with the seeded guide signed in.
        signInSeededGuide();
    }

    private static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        // The home tab counts as loaded once its order list shows the seeded guide's three orders.
        waitForCount((RecyclerView) main.findViewById(R.id.order_list_recycleview), 3);
        return main;
    }

    private static List<String> texts(View view) {
        // Runs pending work first, so the texts read are those after any queued rebinding.
        settle();
        return visibleTexts(view);
    }

    private static List<String> texts(Activity activity) {
        // android.R.id.content leaves out the window decor around the screen's own layout.
        return texts(activity.findViewById(android.R.id.content));
    }

    private static void clickText(View root, String text) {
        // Unlike viewWithText in the circle tests, this clicks every matching TextView rather than
        // the first. isShown also requires each ancestor to be visible.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Back from a child screen that finished: its result, then onResume, as Android delivers them. */
    private static void returnTo(Activity to, Activity from) {
        returnResult(to, from);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
    }

    private static RequireListActivity lobby() {
        MainActivity main = home();
        click(main, R.id.more_require_btn);
        RequireListActivity list = follow(main, RequireListActivity.class);
        // The lobby's first page holds ten rows.
        waitForCount((RecyclerView) list.findViewById(R.id.require_list_recycler_view), 10);
        return list;
    }

    private static View row(RequireListActivity list, int position) {
        // findViewByPosition gives null for a position that is not laid out, so callers scroll
        // first or use rows near the top.
        return ((RecyclerView) list.findViewById(R.id.require_list_recycler_view)).getLayoutManager().findViewByPosition(position);
    }

    private static GoReceiveOrderActivity grab(GoReceiveOrderActivity grab, String reply) {
        // Returns the same grab screen, so a test can try again on it after a refusal.
        type(grab, R.id.receive_order_reply_text, reply);
        click(grab, R.id.receive_order_btn);
        return grab;
    }

    /** The picture an image view shows: the resource it came from, -1 for a loaded photo, 0 for none yet. */
    private static int shown(View row, int id) {
        Drawable picture = ((ImageView) row.findViewById(id)).getDrawable();
        return picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
    }

    private static void waitForPhoto(final View row, final int id) {
        waitFor("photo", new Condition() {
            @Override
            public boolean met() {
                return shown(row, id) == -1;
            }
        });
    }

    private JsonObject demand(String id) {
        return server.store.find("demands", "id", id);
    }

    /**
     * Counts the guide's entries in a demand's stored queue; grabbing the same demand twice must
     * leave exactly one.
     */
    private int queued(String id, String gid) {
        int n = 0;
        for (JsonElement entry : demand(id).getAsJsonArray("queue")) {
            n += gid.equals(entry.getAsJsonObject().get("gid").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void homeTabShowsEverySectionRefreshesAndOpensItsScreens() throws Exception {
        // Tourist 2 and demand 12 get photos, so the first card's portrait and background can be
        // checked as loaded pictures rather than placeholders.
        server.store.find("tourists", "id", "2").addProperty("portrait", photo());
        demand("12").addProperty("banner", photo());
        MainActivity main = home();
        RecyclerView demands = (RecyclerView) main.findViewById(R.id.require_list_recycle_view);
        // Demand 12 is the newest, so its card is the first child.
        waitForPhoto(demands.getChildAt(0), R.id.require_circle_image);
        waitForPhoto(demands.getChildAt(0), R.id.home_require_item_bg);
        RecyclerView stories = (RecyclerView) main.findViewById(R.id.store_list_view);
        // The demand and story sections hold four items each, while home() waited for three order
        // rows.
        assertEquals(4, demands.getAdapter().getItemCount());
        assertEquals(4, stories.getAdapter().getItemCount());
        // Newest first: demand 12 (刘游客, 2 people, 3 days), orders 6, 4 and 3, story 6.
        assertEquals("[刘游客, 2, 3天, 12月12日]", texts(demands.getChildAt(0)).toString());
        List<String> orders = texts(main.findViewById(R.id.order_list_recycleview));
        assertEquals("海滨旅行社(旅)", orders.get(0));
        assertTrue(orders.contains("已取消") && orders.contains("12月16日 - 12月18日"));
        // The no-orders notice stays hidden while the guide has orders.
        assertEquals(View.GONE, main.findViewById(R.id.order_layout).getVisibility());
        assertEquals("[翠湖看海鸥]", texts(stories.getChildAt(0)).toString());
        demands.getChildAt(0).performClick();
        // A demand card opens the lobby, not that demand's detail.
        assertEquals(RequireListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((RecyclerView) main.findViewById(R.id.order_list_recycleview)).getChildAt(0).performClick();
        // The first order row passes its id as orderId; order 6 is the newest.
        assertEquals("6", shadowOf(main).getNextStartedActivity().getStringExtra("orderId"));

        AutoSwitchView banner = (AutoSwitchView) main.findViewById(R.id.loopswitch);
        // The banner holds two slides; the first opens the web screen with type 12, the slide's
        // url and its title.
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(12, page.getIntExtra("type", 0));
        assertEquals("https://h5.travelhost.example/activity/spring", page.getStringExtra("requestUrl"));
        assertEquals("春节带团季", page.getStringExtra("title"));

        // A pull reloads every section from the server's state.
        demand("12").addProperty("status", "2");
        server.store.list("orders").remove(server.store.find("orders", "id", "6"));
        pull((SwipeRefreshLayout) main.findViewById(R.id.swipe_layout));
        waitFor("reload", new Condition() {
            @Override
            public boolean met() {
                return texts(demands.getChildAt(0)).toString().equals("[张游客, 3, 2天, 12月11日]");
            }
        });
        orders = texts(main.findViewById(R.id.order_list_recycleview));
        assertFalse(orders.contains("海滨旅行社(旅)"));
        assertTrue(orders.contains("已确认"));
        // Demand 11's card has no photo and no banner: it shows none of demand 12's.
        assertEquals(R.mipmap.homeavator, shown(demands.getChildAt(0), R.id.require_circle_image));
        assertEquals(R.mipmap.xqdtzhanweitu, shown(demands.getChildAt(0), R.id.home_require_item_bg));

        // With no orders left, only the notice shows.
        for (JsonElement order : server.store.list("orders")) {
            order.getAsJsonObject().addProperty("gid", "2");
        }
        pull((SwipeRefreshLayout) main.findViewById(R.id.swipe_layout));
        waitFor("no orders", new Condition() {
            @Override
            public boolean met() {
                return main.findViewById(R.id.order_layout).isShown();
            }
        });
        // The empty order list collapses to zero height, leaving the space to the notice.
        assertEquals(0, main.findViewById(R.id.order_list_recycleview).getHeight());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.order_list_recycleview)).getAdapter().getItemCount());

        // Each more button opens its own list; the two arrays are paired by index.
        Class<?>[] screens = {RequireListActivity.class, OrderListActivity.class, StoryListActivity.class};
        int[] buttons = {R.id.more_require_btn, R.id.more_order_btn, R.id.more_story_btn};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeShowsTheServersRefusalWithRetry() {
        JsonObject guide = server.store.find("guides", "id", "1");
        // Changing the stored token makes the server refuse the guide's requests, and home shows
        // the refusal text inside its progress view.
        guide.addProperty("token", "signed-out");
        MainActivity main = start(MainActivity.class);
        final View progress = main.findViewById(R.id.home_progress);
        waitFor("error", new Condition() {
            @Override
            public boolean met() {
                return visibleTexts(progress).contains("登录已失效，请重新登录");
            }
        });
        // Restoring the token before tapping retry lets the same screen load without being
        // restarted.
        guide.addProperty("token", "seed-token-1");
        clickText(progress, "重试");
        waitForCount((RecyclerView) main.findViewById(R.id.order_list_recycleview), 3);
    }

    @Test
    public void chatIconFollowsUnreadMessagesAndOpensConversationsForCertifiedGuides() {
        MainActivity main = home();
        ImageView chat = (ImageView) main.findViewById(R.id.home_chat_img);
        // The background resource is R.mipmap.xiaoxi with nothing unread, becomes
        // R.mipmap.xiaoxitixing once a message arrives, and returns once it is marked read.
        assertEquals(R.mipmap.xiaoxi, shadowOf(chat.getBackground()).getCreatedFromResId());
        // A tourist writes to the guide.
        RongIMClient.connect("tourist-token-1", null);
        RongIM.getInstance().sendMessage(Message.obtain("seed-token-1", Conversation.ConversationType.PRIVATE, new TextMessage("在吗")), null, null, null);
        RongIMClient.connect("seed-token-1", null);
        assertEquals(R.mipmap.xiaoxitixing, shadowOf(chat.getBackground()).getCreatedFromResId());
        RongIMClient.markRead(Conversation.ConversationType.PRIVATE, "tourist-token-1");
        assertEquals(R.mipmap.xiaoxi, shadowOf(chat.getBackground()).getCreatedFromResId());

        click(main, R.id.home_chat_img);
        // The conversation list is opened by a URI, whose path and private query parameter are
        // checked.
        Uri list = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("/conversationlist", list.getPath());
        assertEquals("false", list.getQueryParameter("private"));

        // A guide not yet certified is sent to certification instead.
        PreferencesUtils.putString(main, "status", "2");
        click(main, R.id.home_chat_img);
        assertEquals(RenzhengActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only the certification screen starts; no conversation list follows it.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void demandLobbyPagesRefreshesAndFiltersByServiceCity() throws Exception {
        RequireListActivity list = lobby();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.require_list_recycler_view);
        // 12 is the total the server reports, shown while only the first page of ten is loaded.
        assertEquals("共12位游客计划出行", ((TextView) list.findViewById(R.id.travel_person_num)).getText().toString());
        // Demand 11 has this guide in its queue already, demand 12 only another guide.
        assertTrue(texts(row(list, 0)).contains("去接单"));
        assertTrue(texts(row(list, 1)).contains("已抢单"));
        // Reaching the last row loads the next, short page; reaching it again loads nothing more.
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipe_layout);
        // Two rounds: the first loads the last two demands, bringing the count from 10 to 12; the
        // second finds no more, so the count stays 12.
        for (int i = 0; i < 2; i++) {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            settle();
            // The load starts a second after the last row shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor("page " + (i + 1), new Condition() {
                @Override
                public boolean met() {
                    // A refresh indicator that has stopped marks the load as done, whether or not
                    // it added rows.
                    return !swipe.isRefreshing();
                }
            });
            assertEquals(12, rows.getAdapter().getItemCount());
        }
        rows.scrollToPosition(0);
        // A pull goes back to the first page of ten.
        pull(swipe);
        waitForCount(rows, 10);

        click(list, R.id.require_choose_location);
        ChooseCityActivity city = follow(list, ChooseCityActivity.class);
        // Waits for the four provinces, then settles so the list has laid-out children to click.
        final ListView provinces = (ListView) city.findViewById(R.id.province_list);
        waitFor("provinces", new Condition() {
            @Override
            public boolean met() {
                return provinces.getAdapter().getCount() == 4;
            }
        });
        settle();
        // Picks the fourth province and then its second city; the choice shows below as the
        // lobby's location text.
        provinces.performItemClick(provinces.getChildAt(3), 3, 3);
        ListView cities = (ListView) city.findViewById(R.id.city_list);
        settle();
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        // The city screen's result reaches the lobby through returnTo, and the lobby then reloads
        // filtered to that city, showing two demands.
        returnTo(list, city);
        waitForCount(rows, 2);
        assertEquals("丽江", ((TextView) list.findViewById(R.id.require_choose_location)).getText().toString());
        assertEquals("共2位游客计划出行", ((TextView) list.findViewById(R.id.travel_person_num)).getText().toString());
        assertTrue(texts(rows).contains("丽江"));
        assertFalse(texts(rows).contains("昆明"));
    }

    @Test
    public void anEmptyLobbyShowsItsMessageAndRetries() {
        // With every demand closed, the lobby loads nothing and shows that as a failure with a
        // retry.
        for (JsonElement demand : server.store.list("demands")) {
            demand.getAsJsonObject().addProperty("status", "2");
        }
        RequireListActivity list = start(RequireListActivity.class);
        final View content = list.findViewById(android.R.id.content);
        waitFor("error", new Condition() {
            @Override
            public boolean met() {
                return visibleTexts(content).contains("获取需求列表失败");
            }
        });
        // Reopening demand 3 makes the retry return exactly one row.
        demand("3").addProperty("status", "1");
        clickText(content, "重试");
        waitForCount((RecyclerView) list.findViewById(R.id.require_list_recycler_view), 1);
        assertEquals("共1位游客计划出行", ((TextView) list.findViewById(R.id.travel_person_num)).getText().toString());
    }

    @Test
    public void lobbyRowsShowNoPhotoOrRequestOfTheDemandShownBefore() throws Exception {
        server.store.find("tourists", "id", "2").addProperty("portrait", photo());
        final RequireListActivity list = lobby();
        waitForPhoto(row(list, 0), R.id.demand_item_user_photo);
        // Tourist 1, who has no photo, posts a demand with no request text; it comes first.
        JsonObject posted = demand("1").deepCopy();
        posted.addProperty("id", "14");
        posted.addProperty("cdate", "2026-12-14 09:00:00");
        posted.remove("demand");
        server.store.list("demands").add(posted);
        pull((SwipeRefreshLayout) list.findViewById(R.id.swipe_layout));
        waitFor("demand 14", new Condition() {
            @Override
            public boolean met() {
                // That travel date comes from demand 1's copied fields and marks row 0 as the new
                // demand.
                return texts(row(list, 0)).contains("2027年01月02日");
            }
        });
        // Row 0 showed tourist 2's photo before the pull; it must now show the placeholder and an
        // empty request, keeping nothing from its earlier binding.
        assertEquals(R.mipmap.homeavator, shown(row(list, 0), R.id.demand_item_user_photo));
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.require_item_custom_text)).getText().toString());
    }

    @Test
    public void demandDetailShowsTheServersRefusalWithRetry() {
        JsonObject guide = server.store.find("guides", "id", "1");
        guide.addProperty("token", "signed-out");
        // Built directly with requireId 12 while the token is refused, so the first load fails.
        final RequireActivity detail = Robolectric.buildActivity(RequireActivity.class,
                new Intent().putExtra("requireId", "12")).setup().get();
        waitFor("error", new Condition() {
            @Override
            public boolean met() {
                return texts(detail).contains("登录已失效，请重新登录");
            }
        });
        guide.addProperty("token", "seed-token-1");
        clickText(detail.findViewById(android.R.id.content), "重试");
        waitFor("detail", new Condition() {
            @Override
            public boolean met() {
                return texts(detail).contains("刘游客");
            }
        });
    }

    @Test
    public void demandDetailShowsTheRequesterCallsChatsAndGrabs() {
        RequireListActivity list = lobby();
        row(list, 0).performClick();
        RequireActivity detail = follow(list, RequireActivity.class);
        // Row 0 is demand 12, the newest.
        assertEquals("12", detail.getIntent().getStringExtra("requireId"));
        waitFor("detail", new Condition() {
            @Override
            public boolean met() {
                return "刘游客".equals(((TextView) detail.findViewById(R.id.order_detail_user_name)).getText().toString());
            }
        });
        List<String> texts = texts(detail);
        // Each listed text must appear somewhere on the screen; the assertion message names any
        // that is missing.
        for (String text : new String[]{"XQ20261212012", "北京-昆明", "880.0元", "3天", "2人", "01月24日", "01月26日", "找寻中", "去接单"}) {
            assertTrue(text, texts.contains(text));
        }

        // Calling asks for the permission first and dials once it is granted.
        click(detail, R.id.order_detail_call_btn);
        // Before the permission is granted, the click starts no dial and requests CALL_PHONE.
        assertFalse(Intent.ACTION_DIAL.equals(shadowOf(detail).getNextStartedActivity().getAction()));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Delivers the grant result by hand, since the test runtime does not call it back by
        // itself.
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900139002", dial.getData().toString());

        click(detail, R.id.order_detail_chat_btn);
        Uri chat = shadowOf(detail).getNextStartedActivity().getData();
        // Chat opens through a URI that targets the tourist's token and is titled with the
        // tourist's name.
        assertEquals("/conversation/private", chat.getPath());
        assertEquals("tourist-token-2", chat.getQueryParameter("targetId"));
        assertEquals("与刘游客聊天中", chat.getQueryParameter("title"));

        click(detail, R.id.order_detail_confirm_btn);
        GoReceiveOrderActivity grab = grab(follow(detail, GoReceiveOrderActivity.class), "我熟悉石林，可以带您");
        waitForToast("加入抢单队列成功");
        // The returned result makes the detail reload and show the guide's place in the queue.
        returnTo(detail, grab);
        waitFor("taken", new Condition() {
            @Override
            public boolean met() {
                return texts(detail).contains("已抢单");
            }
        });
        assertTrue(texts(detail).contains("抢单中"));
        // Taken: the button opens no second grab.
        click(detail, R.id.order_detail_confirm_btn);
        // Once the demand is taken, the button starts no new screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void grabbingFromTheLobbyQueuesTheGuideOnceAndShowsItTaken() {
        final RequireListActivity list = lobby();
        clickText(row(list, 0), "去接单");
        GoReceiveOrderActivity grab = follow(list, GoReceiveOrderActivity.class);
        // An empty reply is refused with a toast and keeps the grab screen open.
        grab(grab, "");
        waitForToast("请输入抢单回复后再开始抢单");
        assertFalse(grab.isFinishing());
        grab(grab, "我熟悉石林，可以带您");
        waitForToast("加入抢单队列成功");
        // A successful grab sets result code 2 and adds exactly one queue entry for guide 1.
        assertEquals(2, shadowOf(grab).getResultCode());
        assertEquals(1, queued("12", "1"));
        returnTo(list, grab);
        waitFor("taken", new Condition() {
            @Override
            public boolean met() {
                return texts(row(list, 0)).contains("已抢单");
            }
        });
        // After reloading, the lobby still holds its first page of ten.
        assertEquals(10, ((RecyclerView) list.findViewById(R.id.require_list_recycler_view)).getAdapter().getItemCount());

        // The same demand a second time: the server refuses.
        GoReceiveOrderActivity again = Robolectric.buildActivity(GoReceiveOrderActivity.class, grab.getIntent()).setup().get();
        grab(again, "再抢一次");
        waitForToast("抢单失败,您已在该需求的抢单队列中");
        assertFalse(again.isFinishing());
        assertEquals(1, queued("12", "1"));
    }

    @Test
    public void storiesListAndOpenTheirPages() {
        MainActivity main = home();
        ((RecyclerView) main.findViewById(R.id.store_list_view)).getChildAt(0).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        // A home story card opens type 11 with the story's id under sidss.
        assertEquals(11, card.getIntExtra("type", 0));
        assertEquals("6", card.getStringExtra("sidss"));

        click(main, R.id.more_story_btn);
        StoryListActivity stories = follow(main, StoryListActivity.class);
        RecyclerView rows = (RecyclerView) stories.findViewById(R.id.recycler_view);
        // The story list shows all six seeded stories on one page.
        waitForCount(rows, 6);
        // Row 5 is the oldest story, id 1, laid out only after scrolling to it.
        rows.scrollToPosition(5);
        settle();
        assertEquals("[在石林迷路的一天, 王导和北京一家人的故事]", texts(rows.getLayoutManager().findViewByPosition(5)).toString());
        rows.getLayoutManager().findViewByPosition(5).performClick();
        Intent page = shadowOf(stories).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(11, page.getIntExtra("type", 0));
        assertEquals("1", page.getStringExtra("sidss"));
        assertEquals("在石林迷路的一天", page.getStringExtra("title"));
    }

    @Test
    public void storyListLoadsTheNextPageAtItsLastRowOnce() throws Exception {
        // Five copies of story 1 bring the total to eleven, one past the first page of ten. As i
        // runs from 1 to 5, copy 1 gets the earliest cdate and sorts last, at position 10.
        for (int i = 1; i <= 5; i++) {
            JsonObject story = server.store.find("stories", "id", "1").deepCopy();
            story.addProperty("id", "" + (6 + i));
            story.addProperty("cdate", "2026-10-0" + i);
            story.addProperty("title", "旧故事" + i);
            server.store.list("stories").add(story);
        }
        MainActivity main = home();
        click(main, R.id.more_story_btn);
        StoryListActivity stories = follow(main, StoryListActivity.class);
        RecyclerView rows = (RecyclerView) stories.findViewById(R.id.recycler_view);
        waitForCount(rows, 10);
        rows.scrollToPosition(9);
        // Reaching row 9 loads the second page, which holds one story.
        waitForCount(rows, 11);
        rows.scrollToPosition(10);
        // Ten rounds of settling with short real sleeps give time for a repeat load, so the
        // unchanged count shows the last row loads nothing more.
        for (int i = 0; i < 10; i++) {
            settle();
            Thread.sleep(100);
        }
        waitForCount(rows, 11);
        assertEquals("旧故事1", texts(rows.getLayoutManager().findViewByPosition(10)).get(0));
    }
}
