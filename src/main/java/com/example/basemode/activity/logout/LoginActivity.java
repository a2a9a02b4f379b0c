/*
 * Runs the cold-start screen. After asking for phone-state and storage permissions, it loads a
 * splash ad and starts a five-second countdown. The countdown's end, the ad's dismissal or a
 * failed ad load each lead to goLogic. goLogic sends a saved user that has an openid on to the
 * cocos2dx AppActivity, and otherwise reveals the WeChat login views. A WeChat code from the
 * WxLoginEvent subscriber is posted to "/play/login" and retried through LoginHandler while the
 * SDK uid or province id is empty; onDataLoaded then saves the returned user and opens
 * AppActivity, and the resumed flag holds navigation back until the screen is in the foreground.
 */
package com.example.basemode.activity.logout;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.anythink.core.b.l;
import com.anythink.core.b.p;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.basemode.activity.AgreementDetailsActivity;
import com.example.basemode.ad.splash.SplashAd;
import com.example.basemode.ad.splash.SplashAdCache;
import com.example.basemode.ad.splash.SplashAdListener;
import com.example.basemode.base.BaseActivity;
import com.example.basemode.entity.UserInfo;
import com.example.basemode.event.WxLoginEvent;
import com.example.basemode.model.BaseModel;
import com.example.basemode.net.HttpClient;
import com.example.basemode.net.RequestHelper;
import com.example.basemode.user.UserManager;
import com.example.basemode.utils.WxShareHelper;
import com.example.core.net.header.RequestHeaders;
import com.example.core.stats.StatsLogger;
import com.hongbao.mclibrary.utils.DebugLog;
import com.hongbao.mclibrary.utils.immersionBar.ImmersionBar;
import com.smail.androidlibrary.R;
import com.xyz.event.EventInit;
import com.xyz.event.prefs.EventPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private ImageView wechatLoginButton;
    private TextView privacyLink;
    private LinearLayout loginContent;
    private ImageView privacySelect;
    private TextView privacyText;
    private String wxCode;
    /**
     * Set true in initView and read by showSplashAd as a second gate beside adShown.
     */
    private boolean canShowAd;// 是否已经显示过广告
    private RelativeLayout adContainer;
    /**
     * Lets startFlow run once, since the granted path and both permission callbacks all reach it.
     */
    private boolean splashStarted;
    /**
     * Set by showSplashAd before it checks readiness, so a cached ad that was not ready on that
     * call is never tried again.
     */
    private boolean adShown;
    /**
     * Handle of the latest countdown; startCountdown overwrites it, so stopCountdown disposes only
     * the most recent timer.
     */
    private Disposable countdownDisposable;
    /**
     * Counts the loginToServer calls for the current WeChat code, including the one-second
     * LoginHandler retries; a fresh code starts it again. From the fourth call on, the login only
     * drops the loading dialog and shows the failure toast.
     */
    private int loginRetryCount;
    /**
     * Carries the delayed retries of loginToServer; it is built in initView, so it is bound to
     * that thread's looper.
     */
    private LoginHandler handler;

    @Override
    protected void setupTheme() {
        super.setupTheme();
        setTheme(R.style.AppTheme);
    }

    @Override
    public void afterInit() {
    }

    @Override
    protected void initData() {
        super.initData();
        // The ad flow only starts from the permission result, whether granted or denied, so
        // nothing else runs before this.
        requestPermissions();
    }

    /**
     * Receives the reply to the request sent in loginToServer with this activity as callback and
     * request code 1; the code argument is not checked.
     */
    @Override
    public void onDataLoaded(Object result, boolean fromCache, int code) {
        hideLoading();
        BaseModel<UserInfo> data = (BaseModel<UserInfo>) result;
        // Only code 200 with the user counts as success; any other or missing response just drops
        // the loading dialog.
        if (data == null || data.code != 200 || data.data == null) {
            return;
        }
        // The WeChat code of this login is stored on the user before it is saved.
        data.data.setCode(wxCode);
        UserManager.getInstance().saveUserInfo(data.data);
        // The user secret is also copied into the event SDK's prefs under "userSecret".
        EventPrefs.getInstance(this).putString("userSecret", data.data.getUsersecret());
        showToast("登陆成功");
        DebugLog.d("SplashActivity", "login code: " + data.code);
        // AppActivity is looked up by name through reflection. finish runs after the try even when
        // the lookup fails, so this screen closes either way.
        try {
            Class<?> aClass = Class.forName("org.cocos2dx.javascript.AppActivity");
            if (aClass != null) {
                startActivity(new Intent(this, aClass));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).t().b(true).a();
        wechatLoginButton = findViewById(R.id.ll_login_wechat);
        loginContent = findViewById(R.id.ll_login_content);
        privacySelect = findViewById(R.id.iv_login_user_privacy_select);
        privacyText = findViewById(R.id.tv_login_user_privacy);
        adContainer = findViewById(R.id.fl_ad_container);
        privacyLink = findViewById(R.id.tv_login_privacy);
        // Enables showSplashAd; nothing else in this class resets it.
        canShowAd = true;
        // The agreement box starts ticked, so login works without touching it.
        privacySelect.setSelected(true);
        handler = new LoginHandler(this);
        StatsLogger.init();
    }

    @Override
    public void initListener() {
        privacySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is privacySelect itself, so this flips its own selected state.
                privacySelect.setSelected(!v.isSelected());
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgreement(1);
            }
        });
        wechatLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is blocked until the agreement box is selected.
                if (!privacySelect.isSelected()) {
                    ToastUtils.showShort("请同意用户协议、隐私协议");
                    return;
                }
                startWechatLogin();
            }
        });
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgreement(2);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed so that its completion cannot call goLogic on a destroyed activity.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    /**
     * EventBus calls this on the main thread with the outcome of the WeChat authorization. Type 1
     * carries the code, 2 shows the cancel toast and 3 the refused-authorization toast; other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLogin(WxLoginEvent data) {
        if (data != null) {
            switch (data.type) {
                case 1:
                    wxCode = data.code;
                    DebugLog.d("微信code", wxCode);
                    showLoading();
                    // Each new code restarts the three-try budget of loginToServer.
                    loginRetryCount = 0;
                    loginToServer();
                    break;
                case 2:
                    showToast("取消登录");
                    break;
                case 3:
                    showToast("拒绝授权");
                    break;
            }
        }
    }

    /**
     * Emits six ticks one second apart, the first at once, so completion comes about five seconds
     * after subscribing: ticks at 0, 1, 2, 3, 4 and 5 s, then goLogic. The ticks themselves do
     * nothing.
     */
    private void startCountdown() {
        countdownDisposable = Flowable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        goLogic();
                    }
                })
                .subscribe();
    }

    /**
     * Disposing cancels the pending goLogic. The field stays set, and disposing it again has no
     * effect.
     */
    private void stopCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    private void requestPermissions() {
        // The dialog is skipped only when both permissions are already granted.
        boolean granted = PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!granted) {
            PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissionsGranted) {
                    startFlow();
                }

                @Override
                public void onDenied(@NonNull List<String> permissionsDenied, @NonNull List<String> permissionsDeniedForever) {
                    startFlow();
                }
            }).request();
        } else {
            startFlow();
        }
    }

    private void startFlow() {
        // Keeps the ad load and the countdown from starting twice.
        if (splashStarted) {
            return;
        }
        splashStarted = true;
        // The ad load and the countdown start together. The countdown ends the splash if no ad
        // callback does first.
        fetchSplash();
        startCountdown();
    }

    /**
     * Decides where the splash ends. With no saved user, or one without an openid, the login views
     * are shown and the ad is cleared from the container; a user with an openid goes on through
     * checkAndGoMain.
     */
    private void goLogic() {
        DebugLog.d("goLogic", "goLogic");
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            DebugLog.d("goLogic", "userInfo == null");
            showLoginViews();
            adContainer.removeAllViews();
        } else if (TextUtils.isEmpty(userInfo.getOpenid())) {
            DebugLog.d("goLogic", "TextUtils.isEmpty(userInfo.getOpenid())");
            showLoginViews();
            adContainer.removeAllViews();
        } else {
            checkAndGoMain();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, leads to checkAndGoMain.
        checkAndGoMain();
    }

    private void checkAndGoMain() {
        //页面在前台时跳转主界面，否则等到onResume再跳转
        if (resumed) {
            goMain();
        } else {
            // While paused, the flag is set as a pending mark; onResume then finds it already true
            // and calls back in, now in the foreground, to go main.
            resumed = true;
        }
    }

    /**
     * True between onResume and onPause, and also set while paused to leave a pending navigation
     * for onResume.
     */
    public boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cleared the flag, so it is true here only when checkAndGoMain left a pending
        // mark during the pause; on the first resume it is false and nothing happens.
        if (resumed) {
            checkAndGoMain();
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Opens AppActivity with a fade and finishes. If the class is not found, the exception is
     * printed and this screen stays.
     */
    private void goMain() {
        DebugLog.d("goMain", "goMain");
        Class<?> aClass = null;
        try {
            aClass = Class.forName("org.cocos2dx.javascript.AppActivity");
            if (aClass != null) {
                startActivity(new Intent(this, aClass));
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                finish();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showLoginViews() {
        wechatLoginButton.setVisibility(View.VISIBLE);
        loginContent.setVisibility(View.VISIBLE);
    }

    /**
     * The static isStrat field of MyApplication, read and written by reflection, makes the ad load
     * once per process. When it is already true the method returns before loading, and it is set
     * true after load is called. If the class or field is missing, the exception is printed and
     * the ad loads anyway.
     */
    private void fetchSplash() {
        try {
            Class<?> aClass = Class.forName("org.cocos2dx.javascript.app.MyApplication");
            Field field = aClass.getField("isStrat");
            DebugLog.d("fetchSplash", "MyApplication isStrat:" + field.getBoolean(aClass));
            // For a static field getBoolean ignores its argument, so passing the Class object
            // works.
            if (field.getBoolean(aClass)) {
                return;
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        DebugLog.d("开屏加载==", "fetchSplash");
        SplashAd splashAd = new SplashAd(this);
        splashAd.setListener(new SplashAdListener() {
            @Override
            public void onDownloadConfirm(Context context, com.anythink.core.b.b entity, l info) {
                DebugLog.d("开屏加载==", "onDownloadConfirm");
            }

            @Override
            public void onDeeplinkCallback(com.anythink.core.b.b entity, boolean isSuccess) {
                DebugLog.d("开屏加载==", "onDeeplinkCallback");
            }

            @Override
            public void onAdLoaded() {
                DebugLog.d("开屏加载==", "onAdLoaded");
                // Stopping the countdown keeps it from ending the splash while the ad is up;
                // onAdShow starts a new one.
                stopCountdown();
                showSplashAd();
            }

            @Override
            public void onAdLoadFailed(p info) {
                DebugLog.d("开屏加载失败==", info.e());
                // A failed load ends the splash at once; the countdown started in startFlow keeps
                // running.
                goLogic();
            }

            @Override
            public void onAdShow(com.anythink.core.b.b entity) {
                DebugLog.d("开屏加载==", "onAdShow");
                // A fresh five-second countdown runs from the moment the ad appears and calls
                // goLogic when it completes.
                startCountdown();
            }

            @Override
            public void onAdClick(com.anythink.core.b.b entity) {
                DebugLog.d("开屏加载==", "onAdClick");
                // A click only removes the ad view; navigation is left to the countdown or the
                // dismissal.
                adContainer.removeAllViews();
            }

            @Override
            public void onAdDismiss(com.anythink.core.b.b entity, com.anythink.c.b.h callbackInfo) {
                DebugLog.d("开屏加载==", "onAdDismiss");
                stopCountdown();
                goLogic();
            }
        });
        splashAd.load(true, false);
        // Cached under this class's canonical name, which is the key showSplashAd reads it back
        // with when onAdLoaded fires.
        SplashAdCache.getInstance().put(LoginActivity.class.getCanonicalName(), splashAd);
        DebugLog.d("开屏加载==", "执行");
        try {
            Class<?> aClass = Class.forName("org.cocos2dx.javascript.app.MyApplication");
            Field field = aClass.getField("isStrat");
            field.setBoolean(aClass, true);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void showSplashAd() {
        if (adShown) {
            return;
        }
        if (!canShowAd) {
            return;
        }
        adShown = true;
        SplashAd splashAd = SplashAdCache.getInstance().get(LoginActivity.class.getCanonicalName());
        if (splashAd != null && splashAd.isReady()) {
            splashAd.show(this, adContainer, false);
        }
    }

    private void loginToServer() {
        // Only when "/play/login" passes the HTTP action check; otherwise the attempt is logged,
        // the loading dialog dropped and the failure toasted.
        if (EventInit.getInstance().getHttpCar().checkHttpAction("/play/login")) {
            loginRetryCount++;
            if (loginRetryCount > 3) {
                hideLoading();
                showToast("登录失败");
                return;
            }
            // The SDK uid and the province id must both be non-empty before the request. Each
            // missing value costs one try and a retry a second later, so with calls at 0, 1 and 2
            // s the request is sent by about 2 s at the latest, and the call at 3 s gives up.
            if (TextUtils.isEmpty(EventInit.getInstance().getSdkUid())) {
                DebugLog.d(TAG, "登录，获取sdkUid失败");
                handler.sendEmptyMessageDelayed(1, 1000L);
                return;
            }
            if (TextUtils.isEmpty(EventInit.getInstance().getProvinceId())) {
                DebugLog.d(TAG, "登录，获取省市ID失败");
                handler.sendEmptyMessageDelayed(1, 1000L);
                return;
            }
            // The map carries only the WeChat code; RequestHelper builds params, headers and body
            // from it and the action path.
            Map<String, Object> map = new HashMap<>();
            map.put("code", wxCode);
            Map<String, Object> params = RequestHelper.buildParams("/play/login", map);
            RequestHeaders headers = RequestHelper.buildHeaders(params);
            RequestBody body = RequestHelper.buildBody(params);
            Observable<BaseModel<UserInfo>> login = HttpClient.createService(headers).login(body);
            // The reply comes back to onDataLoaded through this activity with request code 1; the
            // loading dialog stays until then.
            HttpClient.getInstance().request(login, LoginActivity.this, 1);
        } else {
            DebugLog.d(TAG, "登录被服务器限制了？/play/login");
            hideLoading();
            showToast("登录失败");
        }
    }

    private void startWechatLogin() {
        WxShareHelper.sendLoginRequest(LoginActivity.this);
    }

    /**
     * type becomes the "agreementType" extra: the privacy text passes 1 and the privacy link
     * passes 2.
     */
    private void openAgreement(int type) {
        Intent intent = new Intent(this, AgreementDetailsActivity.class);
        intent.putExtra("agreementType", type);
        startActivity(intent);
    }

    /**
     * Holds the activity through a WeakReference, so a queued retry does not keep the activity
     * from being collected. Message 1 calls loginToServer only while the activity is still
     * reachable.
     */
    public static class LoginHandler extends Handler {
        private WeakReference<LoginActivity> activityRef;

        public LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && activityRef.get() != null) {
                activityRef.get().loginToServer();
            }
        }
    }
}
