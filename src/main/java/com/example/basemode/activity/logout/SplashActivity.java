/*
 * Shows a splash ad when the app comes back to the foreground; SplashLifecycleCallbacks starts it
 * through start(). afterInit shows a ready cached ad or loads one and starts a six-second
 * countdown, and a successful load restarts that countdown. The countdown's end, the ad's
 * dismissal or a failed load each lead to tryFinish. tryFinish closes the screen only while it is
 * resumed and otherwise leaves a mark for onResume; finishSplash first opens the cocos2dx
 * AppActivity when the finishGotoMain extra asked for it.
 */
package com.example.basemode.activity.logout;

import io.reactivex.Flowable;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.anythink.core.b.l;
import com.anythink.core.b.p;
import com.blankj.utilcode.util.LogUtils;
import com.example.basemode.ad.splash.SplashAd;
import com.example.basemode.ad.splash.SplashAdListener;
import com.example.basemode.base.BaseActivity;
import com.hongbao.mclibrary.app.AppActivityManager;
import com.hongbao.mclibrary.utils.ThrottleUtils;
import com.hongbao.mclibrary.utils.immersionBar.ImmersionBar;
import com.smail.androidlibrary.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 热启动
 */
public class SplashActivity extends BaseActivity {
    /**
     * True between onResume and onPause, and also set while paused by tryFinish to leave a pending
     * finish for onResume.
     */
    private boolean resumed;
    private Disposable countdownDisposable;
    private FrameLayout adContainer;
    private SplashAd splashAd;
    private boolean gotoMainOnFinish;//结束时是否跳转到主界面,true为跳
    @Override
    public void onDataLoaded(Object result, boolean fromCache, int code) {

    }

    /**
     * Starting the countdown with the ad load closes the screen after about six seconds even if no
     * ad callback arrives.
     */
    @Override
    public void afterInit() {
        loadSplashAd();
        startCountdown();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }



    @Override
    public void initView() {
        LogUtils.a("热启动加载==", "Activity");
        ImmersionBar.with(this).t().b(true).a();

        // Without the extra, gotoMainOnFinish stays false and finishSplash only finishes this
        // screen.
        if(getIntent()!=null && getIntent().hasExtra("finishGotoMain")){
            gotoMainOnFinish = getIntent().getBooleanExtra("finishGotoMain",false);
        }
        adContainer = findViewById(R.id.splash_fl_ad_container);
    }


    private void loadSplashAd() {
        if(splashAd!=null){
            splashAd = null;
        }
        splashAd = new SplashAd(this, true);
        splashAd.setListener(new SplashAdListener() {
            @Override
            public void onDownloadConfirm(Context context, com.anythink.core.b.b entity, l info) {
                LogUtils.a("热启动加载==", "onDownloadConfirm");
            }

            @Override
            public void onDeeplinkCallback(com.anythink.core.b.b entity, boolean isSuccess) {
                LogUtils.a("热启动加载==", "onDeeplinkCallback");
            }

            @Override
            public void onAdLoaded() {
                LogUtils.a("热启动加载==", "onAdLoaded");
                // Restarts the timer on load, disposing the running one, giving the ad a fresh
                // window before tryFinish.
                stopCountdown();
                startCountdown();
                showSplashAd();
            }

            @Override
            public void onAdLoadFailed(p info) {
                LogUtils.a("热启动加载==", info.e());
                // A failed load ends the screen without waiting for the countdown.
                tryFinish();
            }

            @Override
            public void onAdShow(com.anythink.core.b.b entity) {
                LogUtils.a("热启动加载==", "onAdShow");
            }

            @Override
            public void onAdClick(com.anythink.core.b.b entity) {
                LogUtils.a("热启动加载==", "onAdClick");
                // A click only removes the ad view; the running countdown still ends the screen.
                adContainer.removeAllViews();
            }

            @Override
            public void onAdDismiss(com.anythink.core.b.b entity, com.anythink.c.b.h callbackInfo) {
                LogUtils.a("热启动加载==", "onAdDismiss");
                tryFinish();
            }
        });
        // A cached ad that is already ready is shown at once. Otherwise a load starts, and its
        // onAdLoaded shows the ad.
        if (splashAd.isReady()) {
            splashAd.show(this, adContainer, true);
        } else {
            splashAd.load(true, true);
        }
    }

    private void showSplashAd() {
        //检查一下之前是否加载到对应平台的开屏广告
        if (splashAd != null && splashAd.isReady()) {
            splashAd.show(this, adContainer, true);
        }

    }

    /**
     * If AppActivity is not found, the exception is printed and finishSplash still finishes this
     * screen.
     */
    private void goToAppActivity() {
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

    @Override
    public void initListener() {

    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Returns without starting when a SplashActivity is already running, or when called again
     * within 2000 ms under this class's canonical name. FLAG_ACTIVITY_NEW_TASK is needed because
     * context may be the application context, as SplashLifecycleCallbacks passes.
     */
    public static void start(Context context, boolean gotoMain) {
        if (AppActivityManager.isActivityRunning(context, "com.example.basemode.activity.logout.SplashActivity")) {
            return;
        }
        if (ThrottleUtils.isTooFrequent(2000, SplashActivity.class.getCanonicalName())) {
            return;
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finishGotoMain",gotoMain);
        context.startActivity(intent);
    }

    private void finishSplash() {
        if(gotoMainOnFinish){
            goToAppActivity();
        }
        // Stopping the countdown keeps a later completion from calling tryFinish again.
        stopCountdown();
        finish();
    }

    private void startCountdown() {
        // Seven ticks one second apart, the first at once, so completion and tryFinish come about
        // six seconds after subscribing: ticks at 0 through 6 s.
        countdownDisposable = Flowable.intervalRange(0, 7, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.a("倒计时结束！");
                        tryFinish();
                    }
                })
                .subscribe();

    }

    private void stopCountdown(){
        if(countdownDisposable!=null)countdownDisposable.dispose();
    }

    private void tryFinish() {
        //页面在前台时结束，否则等到onResume再结束
        if (resumed) {
            finishSplash();
        } else {
            // Marks the finish as pending; onResume sees the flag set and calls back in.
            resumed = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cleared the flag, so it is true here only if tryFinish left a pending mark
        // during the pause.
        if (resumed) {
            tryFinish();
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot call tryFinish after destroy.
        stopCountdown();
    }
}
