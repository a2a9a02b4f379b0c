/*
 * Robolectric tests for GameAdHelper's side of the game bridge, covering the JSON messages
 * recorded in AppActivity.NATIVE_CALLS and the log under "EventLog". They also cover its
 * interstitial, rewarded and native ads, added as views to the activity's decor view, and the
 * daily video gate kept in PrefsHelper's "video_ask". The last tests check the notification
 * service start and WxShareHelper's image share. Ads come from StandInAd, so the tests use idle to
 * let loads answer and advance to let shown ads close.
 */
package com.example.basemode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.anythink.core.StandInAd;
import com.example.basemode.AppTestBase;
import com.example.basemode.service.NotificationService;
import com.hongbao.mclibrary.utils.PrefsHelper;
import com.smail.androidlibrary.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class GameAdHelperTest extends AppTestBase {

    /**
     * Ads are added straight to the window's decor view, so its child count before and after a
     * call shows whether an ad view was added or removed.
     */
    private static ViewGroup decor(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * logMessage and the ad events are checked through Robolectric's captured logs for the tag
     * "EventLog".
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("EventLog").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void gameBridgeSendsMusicStatusAndActions() {
        // The music flag is written into "mclibrary_prefs", the file PrefsHelper reads; stored
        // false it is sent as musicOnoff 2, while the unset sound flag is sent as 1.
        app.getSharedPreferences("mclibrary_prefs", 0).edit().putBoolean("key_mine_music", false).commit();
        GameAdHelper.sendMusicStatus();
        GameAdHelper.sendMusicStatusOnStart();
        GameAdHelper.callNativeAction(7, 3);
        // sendMusicStatus uses action 106 and the on-start variant 105, while callNativeAction(7,
        // 3) passes action and result through unchanged.
        assertEquals(Arrays.asList("{\"action\":106,\"result\":1,\"musicOnoff\":2,\"soundOnoff\":1}",
                "{\"action\":105,\"result\":1,\"musicOnoff\":2,\"soundOnoff\":1}",
                "{\"action\":7,\"result\":3}"), AppActivity.NATIVE_CALLS);
        GameAdHelper.logMessage("level_1_done");
        assertTrue(logged("level_1_done"));
    }

    @Test
    public void interstitialLoadsOnFirstCallAndShowsOnNext() {
        Activity activity = launch(AppActivity.class, null);
        int views = decor(activity).getChildCount();
        // The first call only loads the interstitial, so nothing is added even after idle; the
        // second finds it ready and shows it as one new view.
        GameAdHelper.showAdForActivity(activity);
        idle();
        assertEquals(views, decor(activity).getChildCount());
        GameAdHelper.showAdForActivity(activity);
        assertEquals(views + 1, decor(activity).getChildCount());
    }

    @Test
    public void rewardThenCloseSendsAction100() {
        Activity activity = launch(AppActivity.class, null);
        int views = decor(activity).getChildCount();
        // The rewarded video loads and shows on a single call; after advance(4) covers
        // SHOW_MILLIS, the view is removed and the game receives action 100 with result 1.
        GameAdHelper.showRewardVideo(activity);
        idle();
        assertEquals(views + 1, decor(activity).getChildCount());
        assertTrue(logged("ad_show"));
        advance(4);
        assertEquals(views, decor(activity).getChildCount());
        assertEquals(Arrays.asList("{\"action\":100,\"result\":1}"), AppActivity.NATIVE_CALLS);
    }

    @Test
    public void dailyGateToastsStoredRefusalAndStoresServerAnswer() throws Exception {
        startGameServer();
        Activity activity = launch(AppActivity.class, null);
        int views = decor(activity).getChildCount();
        // A stored "2,<now>,<message>" value makes the helper toast that message and show no
        // video; the server is still asked, and its answer replaces the value with one starting
        // "1,".
        PrefsHelper.putString("video_ask", "2," + System.currentTimeMillis() + ",今日视频次数已用完");
        GameAdHelper.showRewardVideo(activity);
        assertTrue(toasted("今日视频次数已用完"));
        await(() -> PrefsHelper.getString("video_ask").startsWith("1,"));
        assertTrue(PrefsHelper.getString("video_ask").startsWith("1,"));
        assertEquals(views, decor(activity).getChildCount());
    }

    @Test
    public void videoLoadFailureToasts() {
        StandInAd.noFill = true;
        // A bare Activity is enough for the failure toast, since no ad view is ever added.
        GameAdHelper.showRewardVideo(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        assertTrue(toasted("视频获取失败，再试一次"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void nativeAdStripOnTallScreens() {
        Activity activity = launch(AppActivity.class, null);
        int views = decor(activity).getChildCount();
        GameAdHelper.showNativeAd(activity);
        idle();
        ViewGroup strip = (ViewGroup) decor(activity).getChildAt(views);
        assertEquals(activity.getResources().getDisplayMetrics().density * 240, strip.getLayoutParams().height, 1);
        assertEquals(1, strip.getChildCount());
        GameAdHelper.removeNativeAdViews(activity);
        assertEquals(views, decor(activity).getChildCount());
    }

    @Test
    public void noNativeAdOnShortScreens() {
        // On Robolectric's default, smaller screen, showNativeAd adds nothing to the decor view.
        Activity activity = launch(AppActivity.class, null);
        int views = decor(activity).getChildCount();
        GameAdHelper.showNativeAd(activity);
        idle();
        assertEquals(views, decor(activity).getChildCount());
    }

    @Test
    public void notificationServicePostsItsNotification() {
        // Starting the service only records the intent; the test creates the service and runs
        // startCommand itself so that it posts its notification.
        GameAdHelper.startNotificationService(app);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
    }

    @Test
    public void shareImageSendsThumbnailAndRecyclesBitmap() {
        // Without WeChat installed the share stops at the not-installed toast.
        WxShareHelper.shareImage(app, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), 1);
        assertTrue(toasted("请先安装微信应用"));
        installWeChat();
        // The 300 by 200 image is recycled once shared; its thumbnail, decoded back from
        // thumbData, is 100 by 100, and the scene passes through unchanged.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        WxShareHelper.shareImage(app, image, SendMessageToWX.Req.WXSceneTimeline);
        assertTrue(image.isRecycled());
        SendMessageToWX.Req req = new SendMessageToWX.Req(nextStarted("com.tencent.mm.plugin.base.stub.WXEntryActivity").getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
    }
}
