/*
 * Robolectric tests that drive LoginActivity through its whole start flow. The flow runs from the
 * permission request through UtilsTransActivity, to the splash ad in fl_ad_container, to the
 * countdown that shows the login panel. From there the privacy checkbox gates the WeChat auth
 * request, and WeChat's answer comes back through WXEntryActivity and a WxLoginEvent on EventBus
 * to a login against the test game server. Tests drive activities and the clock through
 * AppTestBase helpers such as launch, nextStarted, idle, advance, toasted and await. Static
 * switches such as MyApplication.isStrat and StandInAd.noFill are set before launching, so they
 * are in force when the activity starts.
 */
package com.example.basemode.activity.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.StandInAd;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.example.basemode.AppTestBase;
import com.example.basemode.activity.AgreementDetailsActivity;
import com.example.basemode.entity.UserInfo;
import com.example.basemode.event.WxLoginEvent;
import com.example.basemode.model.BaseModel;
import com.example.basemode.user.UserManager;
import com.google.gson.Gson;
import com.smail.androidlibrary.R;
import com.smail.androidlibrary.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xyz.event.EventInit;
import com.xyz.event.prefs.EventPrefs;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.app.MyApplication;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

    /**
     * Granting first keeps the launch away from the permission request that
     * newUserGetsPermissionRequestSplashAdThenLogin replays by hand.
     */
    private LoginActivity launchGranted() {
        grantPermissions();
        return launch(LoginActivity.class, null);
    }

    /**
     * Both the WeChat button and the content row must be VISIBLE; checking either one alone could
     * pass while the other is still hidden.
     */
    private static boolean loginShown(LoginActivity activity) {
        return activity.findViewById(R.id.ll_login_wechat).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.ll_login_content).getVisibility() == View.VISIBLE;
    }

    /**
     * Each shown ad adds one placeholder child here, so a count of 1 means an ad is on screen and
     * 0 means none was shown or it has closed.
     */
    private static ViewGroup adContainer(LoginActivity activity) {
        return activity.findViewById(R.id.fl_ad_container);
    }

    @Test
    public void newUserGetsPermissionRequestSplashAdThenLogin() {
        // Without grantPermissions the activity starts a permission request as a
        // UtilsTransActivity intent, which the next lines play through without the real permission
        // dialog.
        LoginActivity activity = launch(LoginActivity.class, null);
        Intent request = nextStarted(UtilsTransActivity.class.getName());
        assertNotNull(request);
        UtilsTransActivity trans = Robolectric.buildActivity(UtilsTransActivity.class, request).get();
        // The request carries its delegate as the serializable "extra_delegate" extra; it is
        // called directly, onCreated before the permission result, in the order the trans activity
        // would call it.
        UtilsTransActivity.TransActivityDelegate delegate = (UtilsTransActivity.TransActivityDelegate) request.getSerializableExtra("extra_delegate");
        delegate.onCreated(trans, null);
        String[] perms = {android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // -1 is PackageManager.PERMISSION_DENIED, so both permissions are refused.
        delegate.onRequestPermissionsResult(trans, 1, perms, new int[]{-1, -1});
        idle();
        // Denied permissions still lead on: the ad loads and shows once, its click clears it.
        assertEquals(1, adContainer(activity).getChildCount());
        // The ad path sets isStrat, which secondStartSkipsAdAndCountdownLeadsToLogin presets to
        // act as an app that has already started.
        assertTrue(MyApplication.isStrat);
        assertFalse(loginShown(activity));
        adContainer(activity).getChildAt(0).performClick();
        assertEquals(0, adContainer(activity).getChildCount());
        // Removing the ad alone does not show login; the panel is up only after the countdown, and
        // the privacy checkbox then starts selected.
        advance(5);
        assertTrue(loginShown(activity));
        assertTrue(((View) activity.findViewById(R.id.iv_login_user_privacy_select)).isSelected());
    }

    @Test
    public void secondStartSkipsAdAndCountdownLeadsToLogin() {
        // With isStrat already true no ad is added to the container, and only the countdown leads
        // on.
        MyApplication.isStrat = true;
        LoginActivity activity = launchGranted();
        idle();
        assertEquals(0, adContainer(activity).getChildCount());
        // The panel is still hidden after advance(4) and shown after two more, so the countdown
        // ends between 4 and 6.
        advance(4);
        assertFalse(loginShown(activity));
        advance(2);
        assertTrue(loginShown(activity));
    }

    @Test
    public void adLoadFailureGoesOnToLogin() {
        // With noFill on, the load answers onLoadFailed; login must then be shown after idle
        // alone, with no clock advance.
        StandInAd.noFill = true;
        LoginActivity activity = launchGranted();
        idle();
        assertTrue(loginShown(activity));
    }

    @Test
    public void returningUserOpensGameOnceResumed() {
        // A saved user with just an openid is enough to count as a returning user.
        UserManager.getInstance().saveUserInfo(new Gson().fromJson("{\"openid\":\"o_1\"}", UserInfo.class));
        grantPermissions();
        // build(...).setup() keeps the controller, which launch does not give back, so the test
        // can pause and resume the activity.
        ActivityController<LoginActivity> controller = build(LoginActivity.class, null).setup();
        LoginActivity activity = controller.get();
        idle();
        // While paused, running the clock past the countdown neither starts AppActivity nor
        // finishes the activity; the game is opened only by the resume below.
        controller.pause();
        advance(5);
        assertNull(nextStarted(AppActivity.class.getName()));
        assertFalse(activity.isFinishing());
        controller.resume();
        assertNotNull(nextStarted(AppActivity.class.getName()));
        assertTrue(activity.isFinishing());
        assertFalse(loginShown(activity));
    }

    @Test
    public void agreementGateAndWeChatRequest() {
        LoginActivity activity = launchGranted();
        View select = activity.findViewById(R.id.iv_login_user_privacy_select);
        View wechat = activity.findViewById(R.id.ll_login_wechat);
        // The checkbox starts selected, so this first click clears it and the WeChat click is
        // refused with the agreement toast.
        select.performClick();
        wechat.performClick();
        assertTrue(toasted("请同意用户协议、隐私协议"));
        // With the agreement ticked again, the next refusal comes from WeChat not being installed.
        select.performClick();
        wechat.performClick();
        assertTrue(toasted("请先安装微信应用"));
        installWeChat();
        wechat.performClick();
        // Once WeChat is installed, the click starts WeChat's entry activity; a SendAuth.Req
        // rebuilt from the intent extras shows the requested scope.
        Intent request = nextStarted("com.tencent.mm.plugin.base.stub.WXEntryActivity");
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);
    }

    @Test
    public void agreementPagesShowTheirText() {
        LoginActivity activity = launchGranted();
        // Each pair holds a link's view id and the string id of the title its page must show.
        int[][] links = {{R.id.tv_login_user_privacy, R.string.user_agreement}, {R.id.tv_login_privacy, R.string.privacy_policy}};
        for (int[] link : links) {
            activity.findViewById(link[0]).performClick();
            // The intent the click started is launched as the page, so the title check runs on
            // what the link actually opened.
            AgreementDetailsActivity page = launch(AgreementDetailsActivity.class, nextStarted(AgreementDetailsActivity.class.getName()));
            assertEquals(activity.getString(link[1]), ((TextView) page.findViewById(R.id.tv_agreement_title)).getText().toString());
        }
    }

    /** WeChat's answer, sent to WXEntryActivity the way WeChat sends it. */
    private void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // The token extra is put on the captured intent before it is launched.
        Intent answer = nextStarted(WXEntryActivity.class.getName()).putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // WXEntryActivity must finish as soon as it has handled the answer.
        assertTrue(launch(WXEntryActivity.class, answer).isFinishing());
        // idle runs whatever handling of the answer was queued on the main looper before the
        // caller checks toasts.
        idle();
    }

    @Test
    public void weChatAnswerLogsInAgainstServer() throws Exception {
        startGameServer();
        LoginActivity activity = launchGranted();
        // Each error code gets its own toast and no login; the same helper is reused for every
        // answer.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(toasted("取消登录"));
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertTrue(toasted("拒绝授权"));
        // Only ERR_OK with a code starts the login; it completes asynchronously, hence the await
        // until the activity finishes.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        await(activity::isFinishing);
        // On success the loading dialog is gone, AppActivity is started, and the saved user comes
        // from the server's answer (openid starting "o_", the WeChat code inside its JSON).
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(toasted("登陆成功"));
        assertNotNull(nextStarted(AppActivity.class.getName()));
        UserInfo user = UserManager.getInstance().getUserInfo();
        assertTrue(user.getOpenid().startsWith("o_"));
        assertTrue(new Gson().toJson(user).contains("wx-code-1"));
        // The user's secret is also copied into EventPrefs under "userSecret".
        assertEquals(user.getUsersecret(), EventPrefs.getInstance(app).getString("userSecret"));
    }

    @Test
    public void refusedLoginDropsLoadingAndSavesNothing() throws Exception {
        startGameServer();
        LoginActivity activity = launchGranted();
        // With an empty code the login ends without a user; the await waits for the loading dialog
        // to close, then the test checks that nothing was saved and the activity stays.
        EventBus.getDefault().post(new WxLoginEvent(1, ""));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(UserManager.getInstance().getUserInfo());
        assertFalse(activity.isFinishing());
        // A success code without the user is no login either.
        activity.onDataLoaded(new Gson().fromJson("{\"code\":200}", BaseModel.class), false, 1);
        assertNull(UserManager.getInstance().getUserInfo());
        assertFalse(activity.isFinishing());
        // A login that the event SDK blocks drops the loading dialog and says so.
        EventInit.getInstance().getHttpCar().blockedPaths.add("/play/login");
        EventBus.getDefault().post(new WxLoginEvent(1, "wx-code-4"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(toasted("登录失败"));
    }

    @Test
    public void missingProvinceRetriesThenFailsUntilAFreshCode() throws Exception {
        startGameServer();
        LoginActivity activity = launchGranted();
        // An empty provinceId holds the login back: the failure toast is absent after advance(2)
        // and present after one more step.
        EventPrefs.getInstance(app).putString("provinceId", "");
        EventBus.getDefault().post(new WxLoginEvent(1, "wx-code-2"));
        advance(2);
        assertFalse(toasted("登录失败"));
        advance(1);
        assertTrue(toasted("登录失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After a province is stored, a fresh code logs in normally, so the earlier failure leaves
        // no state that blocks later attempts.
        EventPrefs.getInstance(app).putString("provinceId", "440000");
        EventBus.getDefault().post(new WxLoginEvent(1, "wx-code-3"));
        await(activity::isFinishing);
        assertTrue(toasted("登陆成功"));
    }
}
