/*
 * Checks each way a story is shared: the six-target popup on the order screen, the action provider
 * on the story screen, the Weibo result handler, and ComposeActivity. WeChat sends are captured by
 * weixin(), which replaces the app's IWXAPI with a recorder and so must run before the taps that
 * send. SMS, QQ and Qzone are checked through the intents the screen starts, and Weibo through its
 * toast. The expected texts show each target trimming title and description to its own length,
 * with … at the cut.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.talderex.pindan.app.ComposeActivity;
import com.talderex.pindan.app.CreationMethodSelectActivity;
import com.talderex.pindan.app.StoryActivity;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.utils.GsonHelper;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.widget.AdvancedShareActionProvider;
import com.talderex.pindan.wxapi.WeixinHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talderex.pindan.StoryJobsTest.from;
import static com.talderex.pindan.StoryJobsTest.launch;
import static com.talderex.pindan.StoryJobsTest.openStory;
import static com.talderex.pindan.StoryJobsTest.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a story to each target, the Weibo results, and the compose-share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /** Keeps what the app hands to WeChat, in the place of the WeChat stand-in. */
    static List<SendMessageToWX.Req> weixin() {
        // Each call makes a new list and drops the previous recorder, so only sends after the
        // latest call are seen; the lock lets the test read the list while sends may still arrive.
        final List<SendMessageToWX.Req> sent = new ArrayList<>();
        // mWeixinApi is set by reflection; here isWXAppInstalled answers true, and sendReq records
        // the request and reports success.
        ReflectionHelpers.setField(MainApp.getApp(), "mWeixinApi", new IWXAPI() {
            public boolean isWXAppInstalled() { return true; }
            public boolean registerApp(String appId) { return true; }
            public void unregisterApp() { }
            public boolean sendReq(SendMessageToWX.Req req) {
                synchronized (sent) {
                    sent.add(req);
                }
                return true;
            }
        });
        return sent;
    }

    /** Taps the share target titled title in the popup's grid. */
    static void tapTarget(Activity a, GridView targets, int title) {
        // The row is found by position: the index of the title in R.array.titles picks the adapter
        // row, so the grid order must follow that array, and a title missing from it gives -1.
        int at = Arrays.asList(a.getResources().getStringArray(R.array.titles)).indexOf(a.getString(title));
        // A fresh row view is built from the adapter and its image clicked, so the tap does not
        // need a laid-out grid.
        targets.getAdapter().getView(at, null, targets).findViewById(R.id.img_grid_item_share).performClick();
    }

    static String extraText(Intent chooser) {
        // The chooser wraps the SEND intent under EXTRA_INTENT, and the text sits on that inner
        // intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void newStorySharedToEachTargetOfThePopup() throws Exception {
        Backend.server();
        String token = Backend.login("13500000501", "share owner").get("authorization").getAsString();
        JsonObject story = Backend.story(token, "a rather long story title to share");
        // Every target's link is share_url with ?from=app appended.
        String link = story.get("share_url").getAsString() + "?from=app";
        Activity from = from();
        // The order screen's fragment shows the share popup without a tap and keeps it in the
        // private field pWindow, which is read by reflection once set.
        IntentUtils.goOrder(from, parse(story), true);
        final Activity orders = launch(shadowOf(from).getNextStartedActivity());
        final Object screen = orders.getFragmentManager().findFragmentById(R.id.fragment_container);
        Backend.await(() -> ReflectionHelpers.getField(screen, "pWindow") != null);
        PopupWindow popup = ReflectionHelpers.getField(screen, "pWindow");
        assertTrue(popup.isShowing());
        GridView targets = popup.getContentView().findViewById(R.id.gridView_share);
        assertEquals(6, targets.getAdapter().getCount());
        // weixin() runs before the first WeChat tap, so both sends are recorded.
        final List<SendMessageToWX.Req> sent = weixin();

        tapTarget(orders, targets, R.string.share_target_weixin_timeline);
        Backend.await(() -> sent.size() == 1);
        tapTarget(orders, targets, R.string.share_target_weixin_main);
        Backend.await(() -> sent.size() == 2);
        // Idling another 500 ms and recounting checks that each tap sent exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, sent.size());
        for (SendMessageToWX.Req req : sent) {
            assertEquals("[拼单]a rather long story title to share", req.message.title);
            // WeChat gets the title with a bracketed prefix and the description cut with … before
            // the price line; the SMS text below shows the uncut description.
            assertEquals("desc of a rather long story titl…\n拼单价：￥9.9", req.message.description);
            assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(req.message.thumbData.length > 0);
        }
        // The scene follows the target: timeline first, then session, in tap order.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(1).scene);

        tapTarget(orders, targets, R.string.share_target_sms);
        Intent sms = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // SMS uses ACTION_SENDTO on smsto: with the text in sms_body: the creator's phrase with
        // the full title, then the full description, the price and the link, one per line.
        assertEquals("我发起了拼单：a rather long story title to share\ndesc of a rather long story title to share\n拼单价：￥9.9\n"
                + link, sms.getStringExtra("sms_body"));

        tapTarget(orders, targets, R.string.share_target_qq);
        Intent qq = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, qq.getAction());
        // QQ keeps the full title but cuts the description shorter than WeChat does; Qzone cuts
        // both, as the expected texts show.
        assertEquals("[拼单]a rather long story title to share\ndesc of a ra…\n拼单价：￥9.9\n" + link, extraText(qq));
        tapTarget(orders, targets, R.string.share_target_qzong);
        assertEquals("[拼单]a rather …\ndesc of a rathe…\n拼单价：￥9.9\n" + link, extraText(shadowOf(orders).getNextStartedActivity()));

        tapTarget(orders, targets, R.string.share_target_weibo);
        // Weibo reports only through a toast, here the success one.
        assertEquals(orders.getString(R.string.msg_share_result_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followerSharesBySmsAsJoinedWithTheLinkMarked() throws Exception {
        Backend.server();
        String owner = Backend.signIn("13500000601", "sms owner").get("authorization").getAsString();
        JsonObject story = Backend.story(owner, "sms story");
        String joiner = Backend.login("13500000602", "sms joiner").get("authorization").getAsString();
        // The order placed by the joiner is fetched back from the API and opened, so the screen is
        // in the joined state.
        int order = StoryJobsTest.order(joiner, story.get("id").getAsInt(), "").get("id").getAsInt();
        Activity from = from();
        IntentUtils.goOrder(from, GsonHelper.getDefault().fromJson(Backend.call("GET", "/api/orders/" + order, joiner),
                Order.class), true);
        final Activity screen = launch(shadowOf(from).getNextStartedActivity());
        final Object fragment = screen.getFragmentManager().findFragmentById(R.id.fragment_container);
        Backend.await(() -> ReflectionHelpers.getField(fragment, "pWindow") != null);
        GridView targets = ((PopupWindow) ReflectionHelpers.getField(fragment, "pWindow")).getContentView().findViewById(R.id.gridView_share);
        final List<SendMessageToWX.Req> sent = weixin();
        // As when the picture has left the image cache: WeChat gets one message, once it is loaded.
        ReflectionHelpers.setStaticField(ImageUtils.class, "IMAGE_LOADER", null);
        tapTarget(screen, targets, R.string.share_target_weixin_main);
        final String picture = parse(story).images.get(0).large.url;
        // The picture is the story's first image at large size; once it is cached, idling runs the
        // pending send, and exactly one message must result.
        Backend.await(() -> ImageUtils.getLoader().isCached(picture, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        // A picture that fails to load leaves the app icon, not the thumbnail just sent.
        WeixinHelper.sendWebPage(screen, "gone", "", "https://shop.example/gone", Backend.server().baseUrl() + "/images/9999", 1f, false);
        Backend.await(() -> sent.size() == 2);
        assertFalse(Arrays.equals(sent.get(0).message.thumbData, sent.get(1).message.thumbData));
        tapTarget(screen, targets, R.string.share_target_sms);
        // A joined order's SMS opens with the joined phrase instead of the creator's.
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body").startsWith("我参加了拼单：sms story\n"));
    }

    @Test
    public void storyMenuSharesTheStoryLinkThroughTheChosenApp() throws Exception {
        Backend.server();
        String token = Backend.login("13500000701", "menu sharer").get("authorization").getAsString();
        JsonObject story = Backend.story(token, "menu story");
        Activity screen = openStory(parse(story)).get();
        shadowOf(Looper.getMainLooper()).idle();
        // mActionProvider is a private field of the story fragment; preparing a submenu on a bare
        // MenuBuilder lists its targets without inflating the options menu.
        AdvancedShareActionProvider provider = ReflectionHelpers.getField(
                screen.getFragmentManager().findFragmentById(R.id.fragment_container), "mActionProvider");
        SubMenu targets = new MenuBuilder(screen).addSubMenu("share");
        provider.onPrepareSubMenu(targets);
        MenuItem pindan = targets.getItem(0);
        assertEquals(screen.getString(R.string.app_name), pindan.getTitle().toString());
        ((MenuItemImpl) pindan).invoke();
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreationMethodSelectActivity.class.getName(), shared.getComponent().getClassName());
        // The app's own target starts CreationMethodSelectActivity with the story title, a space
        // and the tracked link as EXTRA_TEXT.
        assertEquals("menu story " + story.get("share_url").getAsString() + "?from=app", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weiboResultsShowTheirNotice() throws Exception {
        // The Weibo SDK answers the screen that shared: 0 ok, 1 cancelled, 2 failed.
        Activity screen = Robolectric.buildActivity(StoryActivity.class).get();
        // notices is indexed by error code, so its order must follow codes 0, 1, 2.
        int[] notices = {R.string.msg_share_result_ok, R.string.msg_share_result_cancel, R.string.msg_share_result_failed};
        // Code 3 is past the known ones and must show no toast; the reset before each response
        // keeps an earlier toast from matching.
        for (int code = 0; code <= 3; code++) {
            ShadowToast.reset();
            BaseResponse response = new BaseResponse();
            response.errCode = code;
            ((IWeiboHandler.Response) screen).onResponse(response);
            assertEquals(code < 3 ? screen.getString(notices[code]) : null, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void composeShowsTheRecommendationAndSendsOrClosesWithoutIt() throws Exception {
        // With rec_url and rec_title set, the attachment views show them and EXTRA_TEXT fills the
        // edit box.
        Activity compose = Robolectric.buildActivity(ComposeActivity.class, new Intent().putExtra("rec_url", "https://shop.example/item/7")
                .putExtra("rec_title", "good kettle").putExtra(Intent.EXTRA_TEXT, "worth a look")).setup().get();
        assertEquals("worth a look", ((TextView) compose.findViewById(android.R.id.edit)).getText().toString());
        assertEquals("good kettle", ((TextView) compose.findViewById(R.id.attachment_title)).getText().toString());
        assertEquals("https://shop.example/item/7", ((TextView) compose.findViewById(R.id.attachment_url)).getText().toString());
        shadowOf(compose).clickMenuItem(R.id.menu_send);
        // Idling commits the progress_dialog fragment that sending adds, before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment progress = (DialogFragment) compose.getFragmentManager().findFragmentByTag("progress_dialog");
        assertTrue(progress.getDialog().isShowing());

        // Without rec_url the activity is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(ComposeActivity.class, new Intent().putExtra(Intent.EXTRA_TEXT, "no link"))
                .setup().get().isFinishing());
    }
}
