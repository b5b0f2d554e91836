/*
 * Tests the guide's circle tab, group chat, group info with quitting, the conversation list and
 * push taps, each run against a fake server whose store the tests edit directly. Before each test
 * the seeded guide is signed in. openCircle then opens the main screen's circle tab and waits for
 * group rows. Screens started by intent are not launched by the test runtime: started polls the
 * recorded intents until one resolves to the wanted class, and followLink builds that screen from
 * it. sendAs connects the chat client as another user to send a message, then reconnects as the
 * seeded guide, so later checks see it as received.
 */
package com.soltevo.findtour.guider;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.soltevo.findtour.guider.guider.activity.ChatActivity;
import com.soltevo.findtour.guider.guider.activity.ChatListActivity;
import com.soltevo.findtour.guider.guider.activity.GroupIntroActivity;
import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.activity.OrderDetailActivity;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static org.robolectric.Shadows.shadowOf;

/** The guide circle tab, group chat, group info and quitting, the conversation list and push taps. */
public class CircleTest extends AppTestBase {
    @Before
    public void signIn() {
        // Runs before each test, so every screen starts with the seeded guide signed in.
        signInSeededGuide();
        // The my tab stores these on loading the guide; the joined-group row sets them as the chat user.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "name", "王导");
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "touxiang", "");
    }

    /** The main screen on the circle tab, once its groups have loaded. */
    static MainActivity openCircle() {
        // Sums both lists, so the wait ends once either section shows a row, whichever section the
        // guide's memberships fill.
        final MainActivity main = start(MainActivity.class);
        click(main, R.id.circle_radio_btn);
        waitFor("groups", new Condition() {
            @Override
            public boolean met() {
                return rows(main, R.id.joined_work_circle_recycler_view).size() + rows(main, R.id.joining_work_circle_recycler_view).size() > 0;
            }
        });
        return main;
    }

    /** The group names of a list, as shown. */
    static List<String> rows(Activity main, int list) {
        // Two levels above the recycler is the section that holds it; a hidden section yields no
        // names even if its recycler still has children.
        View section = (View) main.findViewById(list).getParent().getParent();
        List<String> names = new ArrayList<>();
        RecyclerView recycler = (RecyclerView) main.findViewById(list);
        // Only attached children are read, so rows scrolled off screen are not listed.
        for (int i = 0; i < recycler.getChildCount() && section.getVisibility() == View.VISIBLE; i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.adapter_group_name)).getText().toString());
        }
        return names;
    }

    /**
     * Unlike rows, this ignores the section's visibility; it returns the first attached row whose
     * name matches exactly, or fails the test with the missing name.
     */
    static View row(Activity main, int list, String name) {
        RecyclerView recycler = (RecyclerView) main.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.adapter_group_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens a joined group's chat from its row. */
    static ChatActivity openGroupChat(MainActivity main, String name) {
        row(main, R.id.joined_work_circle_recycler_view, name).performClick();
        // The row click only records an intent; followLink resolves it through the manifest and
        // builds the chat screen from it.
        return followLink(main, ChatActivity.class);
    }

    /** Starts the screen that the manifest gives the next started rong:// intent, which must be cls. */
    static <T extends Activity> T followLink(Activity from, Class<T> cls) {
        // Waits until the recorded intent resolves to cls, so a link that carries only a data URI
        // is matched by the manifest's intent filters.
        Intent link = started(from, cls);
        // setup drives create, start, resume and visible, so the screen is live when returned.
        return Robolectric.buildActivity(cls, link).setup().get();
    }

    /** The first view under root showing the text. */
    static View viewWithText(View root, String text) {
        // Depth-first and pre-order: a visible TextView (buttons included) matching exactly wins
        // before its children and siblings. Hidden TextViews are skipped, but the children of
        // hidden groups are still searched. Returns null when nothing matches.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitForText(final Activity activity, final String text) {
        waitFor(text, new Condition() {
            @Override
            public boolean met() {
                // Reads the whole decor view of the activity's window, title bar included, on
                // every poll.
                return visibleTexts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Sends a message as another user, then connects as guide 1 again. */
    static void sendAs(String user, Conversation.ConversationType type, String targetId, MessageContent content) {
        // The two connects bracket the send so the message comes from user's token; reconnecting
        // with seed-token-1 leaves the client signed in as the guide for the rest of the test.
        RongIM.connect(user, null);
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, content), null, null, null);
        RongIM.connect("seed-token-1", null);
    }

    /** The next started activity's intent, waited for. */
    static Intent started(final Activity from, final Class<?> cls) {
        // A one-element array lets the anonymous Condition hand back the intent it polled, since a
        // captured local must be effectively final.
        final Intent[] intent = new Intent[1];
        waitFor(cls.getSimpleName(), new Condition() {
            @Override
            public boolean met() {
                // Each poll takes one recorded intent off the queue, so intents for other screens
                // started before cls are dropped and cannot be read afterwards.
                intent[0] = shadowOf(from).getNextStartedActivity();
                // resolveActivity matches implicit intents, such as the chat links, against the
                // manifest, and gives null until one resolves.
                ComponentName component = intent[0] == null ? null : intent[0].resolveActivity(from.getPackageManager());
                return component != null && cls.getName().equals(component.getClassName());
            }
        });
        return intent[0];
    }

    private JsonArray members(String groupId) {
        // The live members array of the stored group, so adding or removing ids here changes what
        // later requests to the fake server see.
        return server.store.find("groups", "groupid", groupId).getAsJsonArray("members");
    }

    @Test
    public void circleTabSplitsGroupsJoinsOneAndRefreshes() throws Exception {
        final MainActivity main = openCircle();
        // Seeded state: the guide is in G1 only, and G2, G3 and G4 are listed to join, in that
        // order.
        assertEquals(Arrays.asList("昆明导游交流群"), rows(main, R.id.joined_work_circle_recycler_view));
        assertEquals(Arrays.asList("丽江导游群", "云南自由行导游群", "北京导游联盟"), rows(main, R.id.joining_work_circle_recycler_view));

        row(main, R.id.joining_work_circle_recycler_view, "丽江导游群").findViewById(R.id.adapter_group_join_btn).performClick();
        // The join button first opens a confirmation dialog that warns of the three-group cap;
        // only its continue button sends the join.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("最多加入3个群哦！"));
        dialog.findViewById(R.id.dialog_continue_btn).performClick();
        waitForToast("加入群组成功");
        // The joined list grows from one row to two once the join result is applied.
        waitFor("joined list", new Condition() {
            @Override
            public boolean met() {
                return rows(main, R.id.joined_work_circle_recycler_view).size() == 2;
            }
        });
        assertTrue(rows(main, R.id.joined_work_circle_recycler_view).contains("丽江导游群"));
        assertFalse(rows(main, R.id.joining_work_circle_recycler_view).contains("丽江导游群"));
        // Member ids are stored as JSON strings, so the check compares against a JsonPrimitive of
        // "1", not a number.
        assertTrue(members("G2").contains(new JsonPrimitive("1")));

        // Pull to refresh shows what changed on the server.
        members("G4").add("1");
        // Walks up from the joined list to its nearest SwipeRefreshLayout ancestor, the one whose
        // pull reloads this tab. G4 was changed only in the store, so the row can appear only
        // through that reload.
        View swipe = main.findViewById(R.id.joined_work_circle_recycler_view);
        while (!(swipe instanceof SwipeRefreshLayout)) {
            swipe = (View) swipe.getParent();
        }
        pull((SwipeRefreshLayout) swipe);
        waitFor("refreshed list", new Condition() {
            @Override
            public boolean met() {
                return rows(main, R.id.joined_work_circle_recycler_view).contains("北京导游联盟");
            }
        });
    }

    @Test
    public void aRowShowingAnotherGroupDropsTheFormerBanner() throws Exception {
        // Gives G2 a banner that is a file URI to a temporary picture, so its row can show a
        // loaded image instead of the placeholder.
        server.store.find("groups", "groupid", "G2").addProperty("banner", Uri.fromFile(picture(File.createTempFile("banner", ".jpg"))).toString());
        final MainActivity main = openCircle();
        final ImageView banner = (ImageView) row(main, R.id.joining_work_circle_recycler_view, "丽江导游群").findViewById(R.id.adapter_group_img);
        waitFor("banner", new Condition() {
            @Override
            public boolean met() {
                // A null drawable means nothing is bound yet; a created-from id other than the
                // placeholder means the loaded picture is showing.
                return banner.getDrawable() != null && shadowOf(banner.getDrawable()).getCreatedFromResId() != R.mipmap.homeavator;
            }
        });
        // Joining G2 removes its row, so the recycled row views are rebound to the other groups.
        row(main, R.id.joining_work_circle_recycler_view, "丽江导游群").findViewById(R.id.adapter_group_join_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_continue_btn).performClick();
        waitFor("joining list", new Condition() {
            @Override
            public boolean met() {
                return rows(main, R.id.joining_work_circle_recycler_view).equals(Arrays.asList("云南自由行导游群", "北京导游联盟"));
            }
        });
        // Lets outstanding work run before the check, so a banner load still in flight for the old
        // row would already have landed.
        settle();
        RecyclerView joining = (RecyclerView) main.findViewById(R.id.joining_work_circle_recycler_view);
        // Neither remaining group has a banner, so every row must show the placeholder rather than
        // G2's picture kept from the view's earlier binding.
        for (int i = 0; i < joining.getChildCount(); i++) {
            ImageView shown = (ImageView) joining.getChildAt(i).findViewById(R.id.adapter_group_img);
            assertEquals(R.mipmap.homeavator, shadowOf(shown.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void joiningIsRefusedWithThreeGroupsJoined() {
        // With G2 and G3 added to G1, the guide holds three groups, the cap the join dialog warns
        // of.
        members("G2").add("1");
        members("G3").add("1");
        MainActivity main = openCircle();
        assertEquals(3, rows(main, R.id.joined_work_circle_recycler_view).size());
        row(main, R.id.joining_work_circle_recycler_view, "北京导游联盟").findViewById(R.id.adapter_group_join_btn).performClick();
        waitForToast("您已加满3个群，无法再加入该群");
        // The refused join must leave G4's stored members untouched.
        assertFalse(members("G4").contains(new JsonPrimitive("1")));
    }

    @Test
    public void groupChatShowsMembersSendsTextAndOpensResumes() {
        // Sent before the chat opens, so the message is already in the conversation history when
        // the screen loads.
        sendAs("seed-token-2", GROUP, "G1", new TextMessage("大家好"));
        MainActivity main = openCircle();
        final ChatActivity chat = openGroupChat(main, "昆明导游交流群");
        assertEquals("昆明导游交流群", chat.titleView.getText().toString());
        // The sender's name comes from the group's members.
        waitForText(chat, "李导");
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("大家好"));
        // Polls the activity's memberState field directly, because the membership check has no
        // visible text to wait on.
        waitFor("membership", new Condition() {
            @Override
            public boolean met() {
                return chat.memberState == 1;
            }
        });

        View decor = chat.getWindow().getDecorView();
        // The input is the first EditText found depth-first in the window; the send button is
        // matched by its visible text.
        findInput(decor).setText("今天去石林");
        viewWithText(decor, "发送").performClick();
        waitForText(chat, "今天去石林");

        // A portrait tap opens that guide's résumé.
        viewWithText(decor, "李导").performClick();
        // The résumé opens in the web screen with type 9, the sender's gid "2" and the sender's
        // name as its title.
        Intent resume = started(chat, WebViewActivity.class);
        assertEquals(9, resume.getIntExtra("type", 0));
        assertEquals("2", resume.getStringExtra("gid"));
        assertEquals("李导", resume.getStringExtra("title"));

        // The conversation list, from the home chat icon, shows the group with the last message.
        click(main, R.id.home_chat_img);
        // The home chat icon starts the conversation list through a link, resolved through the
        // manifest like the chat itself.
        ChatListActivity list = followLink(main, ChatListActivity.class);
        waitForText(list, "昆明导游交流群");
        assertTrue(visibleTexts(list.getWindow().getDecorView()).contains("今天去石林"));

    }

    @Test
    public void aSenderOutsideTheGroupIsNotShownUnderAnotherName() {
        sendAs("seed-token-2", GROUP, "G1", new TextMessage("我先退群了"));
        // The sender leaves G1 after sending, so the chat finds no member name for them.
        members("G1").remove(new JsonPrimitive("2"));
        final ChatActivity chat = openGroupChat(openCircle(), "昆明导游交流群");
        waitForText(chat, "我先退群了");
        settle();
        List<String> texts = visibleTexts(chat.getWindow().getDecorView());
        // The text laid out just before the message is its sender label, which must be the raw
        // user id rather than any member's name.
        assertEquals("seed-token-2", texts.get(texts.indexOf("我先退群了") - 1));
    }

    static EditText findInput(View root) {
        // Depth-first, returns the first EditText whatever its visibility, or null when the tree
        // has none.
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findInput(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupInfoShowsTheGroupAndQuittingLeavesIt() {
        // Runs with native graphics, so drawing and text measuring use real rendering rather than
        // stubs.
        final MainActivity main = openCircle();
        ChatActivity chat = openGroupChat(main, "昆明导游交流群");
        assertShowsAWord(chat.findViewById(R.id.title_right_btn));
        click(chat, R.id.title_right_btn);
        GroupIntroActivity intro = follow(chat, GroupIntroActivity.class);
        waitForText(intro, "昆明导游交流群");
        // "2人" is the member count of G1 in the seed.
        assertTrue(visibleTexts(intro.getWindow().getDecorView()).contains("2人"));

        // Quitting must finish both the intro screen and the chat beneath it, and remove the
        // guide's id from G1's stored members.
        click(intro, R.id.group_intro_quit_btn);
        waitForToast("您已退出该群");
        assertTrue(intro.isFinishing());
        assertTrue(chat.isFinishing());
        assertFalse(members("G1").contains(new JsonPrimitive("1")));
        waitFor("circle list without the group", new Condition() {
            @Override
            public boolean met() {
                // After the quit, the main tab's lists reload: G1 moves to the joining list and
                // the joined section reads empty, whether it is hidden or has no rows.
                return rows(main, R.id.joined_work_circle_recycler_view).isEmpty()
                        && rows(main, R.id.joining_work_circle_recycler_view).contains("昆明导游交流群");
            }
        });
    }

    @Test
    public void privateChatFromAnOrderAndTheConversationList() {
        // The main screen is started only so its home chat icon can open the conversation list
        // later.
        MainActivity main = start(MainActivity.class);
        Intent order = new Intent(main, OrderDetailActivity.class).putExtra("orderId", "1");
        // The order detail is built directly with orderId 1, skipping the order list.
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, order).setup().get();
        waitFor("order", new Condition() {
            @Override
            public boolean met() {
                return visibleTexts(detail.getWindow().getDecorView()).contains("张游客");
            }
        });
        click(detail, R.id.order_detail_chat_btn);
        ChatActivity chat = followLink(detail, ChatActivity.class);
        assertEquals("与张游客聊天中", chat.titleView.getText().toString());
        findInput(chat.getWindow().getDecorView()).setText("您好，明天九点见");
        viewWithText(chat.getWindow().getDecorView(), "发送").performClick();
        waitForText(chat, "您好，明天九点见");
        // The tourist's reply arrives after the guide's message, so it is the last message the
        // conversation list must show.
        sendAs("tourist-token-1", Conversation.ConversationType.PRIVATE, "seed-token-1", new TextMessage("好的，谢谢"));

        // The conversation list, from the home chat icon, shows each conversation with its last message.
        click(main, R.id.home_chat_img);
        ChatListActivity list = followLink(main, ChatListActivity.class);
        waitForText(list, "与张游客聊天中");
        List<String> texts = visibleTexts(list.getWindow().getDecorView());
        // The failure message carries the whole text list, showing what the list did display.
        assertTrue(texts.toString(), texts.contains("好的，谢谢"));
    }

    @Test
    public void tappingAPushOpensItsPage() {
        // A broadcast of the push receiver's click action, aimed at the app's package; the extra
        // is a JSON string with type "2" and a page url.
        Intent push = new Intent(PushMessageReceiver.ACTION_CLICKED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("pushTitle", "新订单")
                .putExtra("pushContent", "您有一个新订单")
                .putExtra("extra", "{\"type\":\"2\",\"url\":\"https://h5.travelhost.example/notice/1\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        settle();
        // The receiver starts the page from the application context, so the intent is read from
        // the application's shadow, not from an activity's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Push type "2" opens the web screen with type 8, the url under requestUrl and the push
        // title as the page title.
        assertEquals(8, page.getIntExtra("type", 0));
        assertEquals("https://h5.travelhost.example/notice/1", page.getStringExtra("requestUrl"));
        assertEquals("新订单", page.getStringExtra("title"));
    }
}
