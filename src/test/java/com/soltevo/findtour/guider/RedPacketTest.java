/*
 * Tests red packets in a group chat against the stub server: the send screen's input checks and
 * payment, delivering a paid packet, opening shares once, error paths, and rebinding of rows in
 * the claim list. A CircleTest instance signs in before each test, and CircleTest's static helpers
 * open the circle, the group chat and find views by text. Packets from the second seeded guide are
 * injected with sendAs as a TestMessage whose extra JSON carries title, rid and token. Each test
 * changes server state (store records, paid, stop) before the chat is opened, so the app sees the
 * changed data on its first load.
 */
package com.soltevo.findtour.guider;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.soltevo.findtour.guider.guider.activity.ChatActivity;
import com.soltevo.findtour.guider.guider.activity.RedPacketDetaliActivity;
import com.soltevo.findtour.guider.guider.activity.SendRedPacketActivity;
import com.soltevo.findtour.guider.guider.redpacket.TestMessage;

import io.rong.imlib.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets in a group chat: sending one (paying is billing) and opening one. */
public class RedPacketTest extends AppTestBase {
    /**
     * Used only for its sign-in, so this class reuses the circle tests' session setup.
     */
    private final CircleTest circle = new CircleTest();

    @Before
    public void signIn() throws Exception {
        // Runs before each test so the chat opens as the signed-in first guide.
        circle.signIn();
    }

    private static ChatActivity openGroupChat() {
        return CircleTest.openGroupChat(CircleTest.openCircle(), "昆明导游交流群");
    }

    /** The red packet entry of the chat's plus panel. */
    private static SendRedPacketActivity openSendScreen(ChatActivity chat) {
        // The plus panel's entries are found by their visible text under the window's decor view.
        View decor = chat.getWindow().getDecorView();
        CircleTest.viewWithText(decor, "+").performClick();
        CircleTest.viewWithText(decor, "红包").performClick();
        return follow(chat, SendRedPacketActivity.class);
    }

    private static void fill(SendRedPacketActivity send, String money, String num, String node, String message) {
        type(send, R.id.send_red_money, money);
        type(send, R.id.send_red_num, num);
        type(send, R.id.send_red_node, node);
        click(send, R.id.send_red_btn);
        waitForToast(message);
    }

    /** Fills in a packet of 1 yuan in 2 shares and presses pay. */
    private static void pay(SendRedPacketActivity send) {
        type(send, R.id.send_red_money, "1");
        type(send, R.id.send_red_num, "2");
        type(send, R.id.send_red_node, "开工大吉");
        click(send, R.id.send_red_btn);
        Dialog payDialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(payDialog.getWindow().getDecorView()).contains("1.00"));
        payDialog.findViewById(R.id.quzhifu).performClick();
    }

    /** The bubble showing the greeting. */
    private static View bubble(ChatActivity chat, String greeting) {
        View bubble = CircleTest.viewWithText(chat.getWindow().getDecorView(), greeting);
        // The text view itself has no click listener, so the loop climbs to the nearest ancestor
        // that has one, which is the bubble.
        while (!bubble.hasOnClickListeners()) {
            bubble = (View) bubble.getParent();
        }
        return bubble;
    }

    /** Taps the bubble showing the greeting. */
    private static Dialog tapPacket(ChatActivity chat, String greeting) {
        // Kept so the check below fails if the tap showed no new dialog and an old one is still
        // the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        bubble(chat, greeting).performClick();
        // A one-element array lets the anonymous condition hand the dialog it found back to this
        // method.
        final Dialog[] dialog = new Dialog[1];
        waitFor("red packet dialog", new Condition() {
            @Override
            public boolean met() {
                dialog[0] = ShadowDialog.getLatestDialog();
                // Requiring the open button tells the packet dialog apart from any loading dialog
                // shown first.
                return dialog[0] != null && dialog[0].findViewById(R.id.red_open) != null;
            }
        });
        assertNotEquals(before, dialog[0]);
        return dialog[0];
    }

    private static void sendPacketAsGuide2(String rid, String greeting) {
        TestMessage packet = new TestMessage("【红包】");
        // The extra is built by string concatenation, so a greeting or rid containing a quote
        // would break the JSON.
        packet.setExtra("{\"title\":\"" + greeting + "\",\"rid\":\"" + rid + "\",\"token\":\"seed-token-2\"}");
        // Sent as the second seeded guide into group G1, so the packet arrives as someone else's
        // message.
        CircleTest.sendAs("seed-token-2", Conversation.ConversationType.GROUP, "G1", packet);
    }

    @Test
    public void sendingChecksTheInputAndStaysUnpaid() {
        SendRedPacketActivity send = openSendScreen(openGroupChat());
        fill(send, "", "", "", "请输入红包金额");
        fill(send, "1", "", "", "请输入红包个数");
        // 1 yuan split into 200 shares gives 0.005 each, below the 0.01 minimum, so this input is
        // refused.
        fill(send, "1", "200", "", "单个红包金额不可低于0.01元");
        fill(send, "1", "2", "", "请输入祝福语");
        // server.paid is left false here, so payment does not complete.
        pay(send);
        waitForToast("支付未完成");
        assertNotEquals(100, shadowOf(send).getResultCode());
        // The store still holds only its two seeded packets, so an unpaid send creates no record.
        assertEquals(2, server.store.list("redPackets").size());
    }

    @Test
    public void aPaidPacketIsSentIntoTheGroup() {
        // Makes the stub report payment success, so the send screen can finish with its result.
        server.paid = true;
        ChatActivity chat = openGroupChat();
        final SendRedPacketActivity send = openSendScreen(chat);
        // Saved so the send screen's result can be delivered by hand below, because the test
        // delivers it itself.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        pay(send);
        waitFor("paid", new Condition() {
            @Override
            public boolean met() {
                return shadowOf(send).getResultCode() == 100;
            }
        });
        Intent result = shadowOf(send).getResultIntent();
        // packagenum carries the new packet's id: 3, the next after seeded packets 1 and 2.
        assertEquals("3", result.getStringExtra("packagenum"));
        assertEquals("开工大吉", result.getStringExtra("node"));
        assertEquals("seed-token-1", result.getStringExtra("token"));

        shadowOf(chat).receiveResult(started, 100, result);
        CircleTest.waitForText(chat, "开工大吉");
        // Both shares are still unclaimed, so sending does not take a share for the sender.
        assertEquals("2", server.store.find("redPackets", "id", "3").get("remaindernumpeple").getAsString());
    }

    @Test
    public void openingTakesAShareOnceAndAnEmptyPacketSaysSo() {
        // Resets packet 1 to 8.88 in three shares with none claimed, so the first open gives known
        // numbers.
        JsonObject packet = server.store.find("redPackets", "id", "1");
        packet.addProperty("money", 8.88);
        packet.addProperty("remaindermoney", 8.88);
        packet.addProperty("numpeple", "3");
        packet.addProperty("remaindernumpeple", "3");
        sendPacketAsGuide2("1", "恭喜发财");
        // Packet 2 keeps its seeded state, which the detail screen reports as fully claimed.
        sendPacketAsGuide2("2", "大吉大利");
        ChatActivity chat = openGroupChat();
        CircleTest.waitForText(chat, "恭喜发财");

        Dialog open = tapPacket(chat, "恭喜发财");
        List<String> texts = visibleTexts(open.getWindow().getDecorView());
        // The dialog names the sender, the guide whose token sent the packet.
        assertTrue(texts.toString(), texts.contains("李导"));
        open.findViewById(R.id.red_open).performClick();
        RedPacketDetaliActivity detail = follow(chat, RedPacketDetaliActivity.class);
        texts = visibleTexts(detail.getWindow().getDecorView());
        // The signed-in guide's share is 2.96, and three such shares make the 8.88 total shown in
        // the summary.
        assertTrue(texts.toString(), texts.contains("2.96"));
        assertTrue(texts.toString(), texts.contains("已领取1/3个，共2.96/8.88元"));
        assertTrue(texts.toString(), texts.contains("王导"));

        // A second open says it was taken already and offers the details.
        Dialog again = tapPacket(chat, "恭喜发财");
        assertTrue(visibleTexts(again.getWindow().getDecorView()).contains("您已领取过该红包"));
        // The open button is hidden but keeps its place in the layout.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.red_open).getVisibility());

        Dialog empty = tapPacket(chat, "大吉大利");
        empty.findViewById(R.id.red_open).performClick();
        RedPacketDetaliActivity none = follow(chat, RedPacketDetaliActivity.class);
        assertTrue(visibleTexts(none.getWindow().getDecorView()).contains("已经被领取完了哦"));
    }

    /** Taps the bubble; the loading dialog must end with the message. */
    private static void tapFails(ChatActivity chat, String greeting, String message) {
        bubble(chat, greeting).performClick();
        // The latest dialog right after the tap is the loading one, which must be closed once the
        // error is shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitForToast(message);
        assertFalse(loading.isShowing());
    }

    @Test
    public void aFailedLookOrOpenEndsTheWaitAndSaysWhy() {
        sendPacketAsGuide2("1", "恭喜发财");
        // No packet with id 9 exists in the store, so looking it up fails.
        sendPacketAsGuide2("9", "早生贵子");
        ChatActivity chat = openGroupChat();
        CircleTest.waitForText(chat, "早生贵子");
        tapFails(chat, "早生贵子", "红包不存在");

        // With the network down, opening can be tried again, and a tap on the bubble ends its wait.
        Dialog open = tapPacket(chat, "恭喜发财");
        // Stopped only after the dialog is shown, so the look-up succeeds and the open then fails
        // on the network.
        server.stop();
        open.findViewById(R.id.red_open).performClick();
        waitForToast("网络连接错误");
        // The open button stays clickable after the failure, so opening can be tried again.
        assertTrue(open.findViewById(R.id.red_open).isClickable());
        open.dismiss();
        // Clears the toast record so the next check must see the error toast shown again.
        ShadowToast.reset();
        tapFails(chat, "恭喜发财", "网络连接错误");
    }

    @Test
    public void aRecycledRecipientRowShowsItsOwnPortrait() throws Exception {
        // Only the second guide gets a portrait; the first guide keeps none and shows the default
        // image.
        server.store.find("guides", "id", "2").addProperty("portrait", photo());
        JsonObject packet = server.store.find("redPackets", "id", "1");
        // Copies packet 2's first claim into packet 1, so its detail list has two claimants, with
        // the count and money left lowered to match.
        packet.getAsJsonArray("claims").add(server.store.find("redPackets", "id", "2").getAsJsonArray("claims").get(0));
        packet.addProperty("remaindernumpeple", "1");
        packet.addProperty("remaindermoney", 5.0);
        sendPacketAsGuide2("1", "恭喜发财");
        ChatActivity chat = openGroupChat();
        CircleTest.waitForText(chat, "恭喜发财");
        tapPacket(chat, "恭喜发财").findViewById(R.id.red_open).performClick();
        RedPacketDetaliActivity detail = follow(chat, RedPacketDetaliActivity.class);

        // Rows: 王导 with no portrait, then 李导's, still loading. Scrolling rebinds 李导's row to 王导.
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.red_recycle);
        ImageView reused = (ImageView) list.getChildAt(1).findViewById(R.id.touxiang_image);
        final ImageView other = (ImageView) list.getChildAt(0).findViewById(R.id.touxiang_image);
        // The two bindings swap the views' positions: the view that was loading the portrait now
        // shows the portrait-less claimant, and the other view takes the portrait row.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 0);
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1);
        waitFor("李导's portrait", new Condition() {
            @Override
            public boolean met() {
                // A drawable not created from the default avatar resource means the loaded
                // portrait has arrived.
                return other.getDrawable() != null && shadowOf(other.getDrawable()).getCreatedFromResId() != R.mipmap.homeavator;
            }
        });
        // Lets any late image load for the old binding finish, so it would land before the check
        // if it were going to.
        settle();
        // The reused view must keep the default avatar and not take the portrait that was loading
        // for its previous row.
        assertEquals(R.mipmap.homeavator, shadowOf(reused.getDrawable()).getCreatedFromResId());
    }
}
