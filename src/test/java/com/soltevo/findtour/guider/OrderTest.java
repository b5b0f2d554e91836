/*
 * Exercises the order list and order detail screens against the test server's store. List tests
 * reach OrderListActivity through an entry on the main screen and find each tab's OrderFragment by
 * its orderIndex argument. They wait for the tab's RecyclerView to hold a given count before
 * reading its visible texts. Detail tests build OrderDetailActivity directly from an intent
 * carrying an orderId extra, and wait for the order number before acting. Tests edit orders,
 * tourists and guides in the store mid-test to stand for server-side changes, then check both the
 * screen and the stored fields.
 */
package com.soltevo.findtour.guider;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.activity.OrderDetailActivity;
import com.soltevo.findtour.guider.guider.activity.OrderListActivity;
import com.soltevo.findtour.guider.guider.fragment.OrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list (four tabs) and the order detail: accept, start and end an order, call and chat. */
public class OrderTest extends AppTestBase {
    @Before
    public void signIn() {
        signInSeededGuide();
    }

    /** Opens the order list from its entry on a tab of the main screen (home or my). */
    private static OrderListActivity openOrderList(int tab, int entry) {
        MainActivity main = start(MainActivity.class);
        click(main, tab);
        final View entryView = main.findViewById(entry);
        // The entry may not be shown as soon as the tab is selected, so the click waits until
        // isShown is true.
        waitFor("the order list entry", new Condition() {
            @Override
            public boolean met() {
                return entryView.isShown();
            }
        });
        entryView.performClick();
        return follow(main, OrderListActivity.class);
    }

    private static View page(OrderListActivity list, int orderIndex) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart only by the orderIndex argument. The tests treat tab 0 as every
            // order and tabs 1 to 3 as the paid, confirmed and cancelled lists.
            if (fragment instanceof OrderFragment && fragment.getArguments().getInt("orderIndex") == orderIndex) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + orderIndex);
    }

    /** Waits until the tab lists that many orders, and returns the texts of its rows on screen. */
    private static List<String> rows(OrderListActivity list, int orderIndex, int count) {
        RecyclerView recycler = (RecyclerView) page(list, orderIndex).findViewById(R.id.recycler_view);
        // Waiting for the count first means the texts come from the loaded list, not an empty or
        // half-filled one.
        waitForCount(recycler, count);
        // Only rows currently laid out contribute texts, which is why the list test asks for a
        // tall screen.
        return visibleTexts(recycler);
    }

    private static void waitForText(final View view, final String text) {
        waitFor(text, new Condition() {
            @Override
            public boolean met() {
                // Matches one whole visible text, not a substring of one.
                return visibleTexts(view).contains(text);
            }
        });
    }

    /**
     * Searches depth first and returns the first Button, in child order, whose text equals the
     * given text exactly. Returns null when no Button matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JsonObject order(String id) {
        return server.store.find("orders", "id", id);
    }

    private OrderDetailActivity openDetail(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId);
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Waiting for the order number from the store record confirms the screen loaded that very
        // order, not just any content.
        waitForText(detail.findViewById(android.R.id.content), order(orderId).get("ordernum").getAsString());
        return detail;
    }

    /** Types the code into the code dialog and confirms it. */
    private static void enterCode(OrderDetailActivity detail, String code) {
        // Resetting first makes getLatestDialog return the dialog this click opened, not one left
        // from an earlier code.
        ShadowDialog.reset();
        click(detail, R.id.order_detail_confirm_btn);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(code);
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void orderListShowsTheGuidesOrdersTabByTab() {
        OrderListActivity list = openOrderList(R.id.personal_radio_btn, R.id.user_dingdan);
        // Six orders belong to guide 1, and tab 0 must list all of them.
        List<String> all = rows(list, 0, 6);
        // Newest first; an agency's order shows the agency; guide 2's order is not listed.
        assertEquals("海滨旅行社(旅)", all.get(0));
        assertTrue(all.contains("12月20日 - 12月21日"));
        assertTrue(all.contains("600.0元"));
        // Three of the six rows are for the same tourist, so the name must appear exactly three
        // times.
        assertEquals(3, Collections.frequency(all, "张游客"));
        List<String> paid = rows(list, 1, 2);
        assertEquals(2, Collections.frequency(paid, "已支付"));
        List<String> confirmed = rows(list, 2, 2);
        assertEquals(2, Collections.frequency(confirmed, "已确认"));
        List<String> cancelled = rows(list, 3, 1);
        // With a single cancelled row, index 2 is that row's third text, where the status shows.
        assertEquals("已取消", cancelled.get(2));
        // A row opens its order.
        page(list, 3).findViewById(R.id.order_item_layout).performClick();
        OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
        waitForText(detail.findViewById(android.R.id.content), "GD20261204004");
    }

    @Test
    public void orderListLoadsMorePagesAndRefreshes() {
        // Adds twelve copies of order 5. Ids run 100 to 111 and creation days 10 to 21, so i = 0
        // gives id 100 on day 10 and i = 11 gives id 111 on day 21.
        for (int i = 0; i < 12; i++) {
            JsonObject extra = order("5").deepCopy();
            extra.addProperty("id", String.valueOf(100 + i));
            extra.addProperty("cdate", "2026-10-" + (10 + i) + " 09:00:00");
            server.store.list("orders").add(extra);
        }
        OrderListActivity list = openOrderList(R.id.home_radio_btn, R.id.more_order_btn);
        // The first page holds ten rows, though the guide now has eighteen orders.
        rows(list, 0, 10);
        RecyclerView recycler = (RecyclerView) page(list, 0).findViewById(R.id.recycler_view);
        // Scrolling far past the end reaches the last row, where the next page is requested.
        recycler.scrollBy(0, 100000);
        // The six original orders plus the twelve copies make 18 rows once the second page
        // arrives.
        rows(list, 0, 18);

        // Pull to refresh reloads the first page with the server's changes.
        order("6").addProperty("status", "6");
        // Returning to the top and settling comes before the pull, so the refresh starts from the
        // list's first page.
        recycler.scrollBy(0, -100000);
        settle();
        pull((SwipeRefreshLayout) page(list, 0).findViewById(R.id.swipe_layout));
        List<String> first = rows(list, 0, 10);
        assertEquals("海滨旅行社(旅)", first.get(0));
        assertEquals("已取消", first.get(2));
    }

    @Test
    public void aRefreshedRowDropsTheAvatarOfTheOrderItShowedBefore() throws IOException {
        JsonObject tourist = server.store.find("tourists", "id", "2");
        // Tourist 2 gets a real local picture, so a loaded portrait differs from the placeholder.
        tourist.addProperty("portrait", Uri.fromFile(picture(File.createTempFile("tourist", ".jpg"))).toString());
        OrderListActivity list = openOrderList(R.id.home_radio_btn, R.id.more_order_btn);
        rows(list, 0, 6);
        final RecyclerView recycler = (RecyclerView) page(list, 0).findViewById(R.id.recycler_view);
        waitFor("the tourist's portrait in row 1", new Condition() {
            @Override
            public boolean met() {
                // Row 1 is this tourist's order, so its avatar must first show the portrait before
                // the refresh can be tested.
                return showsPortrait(recycler.getChildAt(1));
            }
        });
        // She removes her portrait: after a refresh no row shows it.
        tourist.addProperty("portrait", "");
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(list, 0).findViewById(R.id.swipe_layout);
        pull(swipe);
        waitFor("the refresh", new Condition() {
            @Override
            public boolean met() {
                // Waiting for isRefreshing to end ensures the reloaded data has been bound to the
                // rows.
                return !swipe.isRefreshing();
            }
        });
        settle();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Every row on screen is checked, so a reused row still holding the earlier image also
            // fails.
            assertFalse("row " + i, showsPortrait(recycler.getChildAt(i)));
        }
    }

    /** Whether the row's avatar shows a loaded portrait, not the placeholder of a row without one. */
    private static boolean showsPortrait(View row) {
        Drawable avatar = ((ImageView) row.findViewById(R.id.order_list_item_user_photo)).getDrawable();
        // A row without a portrait shows the homeavator placeholder. Equal colour sets are
        // therefore read as no portrait loaded.
        return !colours(avatar).equals(colours(RuntimeEnvironment.getApplication().getResources().getDrawable(R.mipmap.homeavator)));
    }

    @Test
    public void staleOrEmptyListShowsItsErrorWithRetry() {
        // Removing through the iterator drops every order of guide 1 while iterating, without a
        // concurrent modification error.
        Iterator<JsonElement> orders = server.store.list("orders").iterator();
        while (orders.hasNext()) {
            if (orders.next().getAsJsonObject().get("gid").getAsString().equals("1")) {
                orders.remove();
            }
        }
        OrderListActivity list = openOrderList(R.id.personal_radio_btn, R.id.user_dingdan);
        View all = page(list, 0);
        waitForText(all, "暂无订单信息");

        // The guide's token is no longer valid: the server's message, and retry.
        server.store.find("guides", "id", "1").addProperty("token", "other-token");
        button(all, "重试").performClick();
        waitForText(all, "请求错误,登录已失效，请重新登录");
        server.store.find("guides", "id", "1").addProperty("token", "seed-token-1");
        // Reassigning order 7 to guide 1 gives the retry exactly one order to list.
        order("7").addProperty("gid", "1");
        button(all, "重试").performClick();
        assertTrue(rows(list, 0, 1).contains("张游客"));
    }

    @Test
    public void guideAcceptsStartsAndEndsAnOrderWithTheTouristsCodes() {
        OrderDetailActivity detail = openDetail("1");
        TextView confirm = (TextView) detail.findViewById(R.id.order_detail_confirm_btn);
        assertEquals("已支付", ((TextView) detail.findViewById(R.id.order_detail_status)).getText().toString());
        assertTrue(visibleTexts(detail.findViewById(android.R.id.content)).contains("张游客"));
        assertEquals("去接单", confirm.getText().toString());
        confirm.performClick();
        waitForToast("已确认订单");
        // Each accepted step is checked in the store as well. The status goes to 3 here, then 4
        // after the start code and 7 after the end code.
        assertEquals("3", order("1").get("status").getAsString());
        assertEquals("已抵达,输入订单码", confirm.getText().toString());

        enterCode(detail, "3821");
        waitForToast("订单已开始");
        assertEquals("4", order("1").get("status").getAsString());
        // A valid code closes the dialog; a wrong one is handled in the next test.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("完成订单", confirm.getText().toString());

        enterCode(detail, "9157");
        waitForToast("订单已结束");
        assertEquals("7", order("1").get("status").getAsString());
        assertEquals("去评价", ((TextView) detail.findViewById(R.id.order_detail_status)).getText().toString());
        assertEquals(View.GONE, confirm.getVisibility());
    }

    @Test
    public void detailRefusesWrongCodesSkippedStepsAndUnknownOrders() {
        OrderDetailActivity detail = openDetail("2");
        // An empty code is refused with its own toast.
        enterCode(detail, "");
        waitForToast("请输入订单确认码");
        enterCode(detail, "9999");
        waitForToast("输入的开始确认码有误");
        // The end code does not start an order (its toast is the same: wait for the new one).
        ShadowToast.reset();
        enterCode(detail, "7316");
        waitForToast("输入的开始确认码有误");
        // Neither refused code changes the stored status.
        assertEquals("3", order("2").get("status").getAsString());
        // The server holds the codes: the start code the tourist holds now starts the order.
        order("2").addProperty("startCode", "5520");
        enterCode(detail, "5520");
        waitForToast("订单已开始");

        // The tourist cancelled meanwhile: the server refuses to accept it.
        OrderDetailActivity paid = openDetail("1");
        // The status changes after the screen loaded, so the screen still offers to accept and
        // only the server refuses. The stored status stays as set.
        order("1").addProperty("status", "6");
        click(paid, R.id.order_detail_confirm_btn);
        waitForToast("订单信息有误");
        assertEquals("6", order("1").get("status").getAsString());

        // An id with no order in the store shows the not-found message instead of details.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "999");
        OrderDetailActivity missing = Robolectric.buildActivity(OrderDetailActivity.class, unknown).setup().get();
        waitForText(missing.findViewById(android.R.id.content), "订单不存在");
    }

    @Test
    public void callsAndChatsWithTheTouristOrCallsTheAgency() {
        OrderDetailActivity detail = openDetail("1");
        // Without the call permission the screen asks for it, and dials once it is granted.
        click(detail, R.id.order_detail_call_btn);
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // The call permission is requested with code 1. The same code is passed back in the result
        // so the screen matches it to this request.
        assertEquals(1, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // The tourist's call uses ACTION_DIAL, unlike the My tab's customer service call, which
        // uses ACTION_CALL.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900139001", dial.getData().toString());

        click(detail, R.id.order_detail_chat_btn);
        Uri chat = shadowOf(detail).getNextStartedActivity().getData();
        assertEquals("/conversation/private", chat.getPath());
        // The chat target is the tourist's token, and the title carries the tourist's name.
        assertEquals("tourist-token-1", chat.getQueryParameter("targetId"));
        assertEquals("与张游客聊天中", chat.getQueryParameter("title"));

        OrderDetailActivity agency = openDetail("6");
        assertTrue(visibleTexts(agency.findViewById(android.R.id.content)).contains("海滨旅行社(旅)"));
        // An agency order has no tourist chat, so the chat button is hidden.
        assertEquals(View.GONE, agency.findViewById(R.id.order_detail_chat_btn).getVisibility());
        click(agency, R.id.order_detail_call_btn);
        // The permission granted earlier in this test still holds, so this call starts at once
        // without a new request.
        assertEquals("tel:02088886666", shadowOf(agency).getNextStartedActivity().getData().toString());
    }
}
