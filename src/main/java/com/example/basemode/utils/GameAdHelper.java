/*
 * Connects native Android code to a Cocos game activity found at runtime by reflection, and drives
 * the ads shown around that game. Several methods build a JSON message with an action code and a
 * result, then pass its text to callNative on org.cocos2dx.javascript.AppActivity; sound settings,
 * reward grants and arbitrary codes all travel this way. Rewarded videos are gated by a daily
 * answer that requestVideoAsked saves in preferences and canShowVideoAsk reads back. Native ads go
 * into a 240dp strip on the decor view, are recorded in a shared static list, and are detached
 * later by removeNativeAdViews for the same activity.
 */
package com.example.basemode.utils;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.anythink.core.b.p;
import com.example.basemode.ad.interstitial.AdManager;
import com.example.basemode.ad.interstitial.InterstitialAd;
import com.example.basemode.ad.nativead.NativeAdListener;
import com.example.basemode.ad.nativead.NativeAdPresenter;
import com.example.basemode.ad.reward.RewardVideoAd;
import com.example.basemode.ad.reward.RewardVideoListener;
import com.example.basemode.ad.reward.RewardVideoLoadListener;
import com.example.basemode.ad.reward.RewardVideoManager;
import com.example.basemode.entity.VideoAskedBean;
import com.example.basemode.model.BaseModel;
import com.example.basemode.net.HttpClient;
import com.example.basemode.net.RequestHelper;
import com.example.basemode.service.NotificationService;
import com.example.core.net.RequestCallback;
import com.example.core.net.header.RequestHeaders;
import com.example.core.stats.StatsLogger;
import com.hongbao.mclibrary.utils.DebugLog;
import com.hongbao.mclibrary.utils.PrefsHelper;
import com.hongbao.mclibrary.utils.display.DensityUtils;
import com.xyz.event.EventInit;
import com.xyz.event.log.EventLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Holds only static members, so nativeAdViews is shared by every activity that calls in.
 */
public class GameAdHelper {

    /**
     * The views added to a decor view by addNativeAdView, kept until removeNativeAdViews detaches
     * them.
     */
    private static List<View> nativeAdViews = new ArrayList<>();

    /**
     * Forwards the tag unchanged to StatsLogger as an event name.
     */
    public static void logMessage(String tag) {
        StatsLogger.logEvent(tag);
    }

    /**
     * Reports the saved music and sound switches to the game as action 106, with 1 meaning on and
     * 2 meaning off, and treats both as on when nothing is saved. For example, music on and sound
     * off sends action 106, result 1, musicOnoff 1 and soundOnoff 2. Any reflection or JSON
     * failure, including the game class being absent, is printed and otherwise ignored.
     */
    public static void sendMusicStatus() {
        boolean isMusic = PrefsHelper.getBoolean("key_mine_music", true);
        boolean isVoice = PrefsHelper.getBoolean("key_mine_music_sound", true);
        try {
            Class<?> clazz = Class.forName("org.cocos2dx.javascript.AppActivity");
            Method m = clazz.getMethod("callNative", String.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", 106);
            jsonObject.put("result", 1);
            if (isMusic) {
                jsonObject.put("musicOnoff", 1);
            } else {
                jsonObject.put("musicOnoff", 2);
            }
            if (isVoice) {
                jsonObject.put("soundOnoff", 1);
            } else {
                jsonObject.put("soundOnoff", 2);
            }
            // The Class object is passed as the receiver, which Method.invoke ignores only for a
            // static method; any other outcome throws and lands in the catch.
            m.invoke(clazz, jsonObject.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Starts NotificationService with an explicit intent and swallows any exception from
     * startService, such as the platform refusing a start from the background, so callers never
     * see it.
     */
    public static void startNotificationService(Context context) {
        Intent notify = new Intent(context, NotificationService.class);
        try {
            context.startService(notify);
        } catch (Throwable t) {

        }
    }

    /**
     * Looks up the interstitial registered under this activity's canonical class name. A ready ad
     * is shown now. An ad that is not ready is only asked to load, so nothing appears on this call
     * and a later call must show it. With no registered ad, nothing happens.
     */
    public static void showAdForActivity(Activity activity) {
        InterstitialAd interstitialAd = AdManager.getInstance().getAd(activity.getClass().getCanonicalName());
        if (interstitialAd == null) {
            return;
        }
        if (interstitialAd.isReady()) {
            interstitialAd.show(activity);
        } else {
            interstitialAd.load();
        }
    }

    /**
     * Sends the same encoding as sendMusicStatus and differs from it only in the action code, 105
     * instead of 106.
     */
    public static void sendMusicStatusOnStart() {
        try {
            Class<?> clazz = Class.forName("org.cocos2dx.javascript.AppActivity");
            Method m = clazz.getMethod("callNative", String.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", 105);
            jsonObject.put("result", 1);
            boolean musicOn = PrefsHelper.getBoolean("key_mine_music", true);
            boolean voiceOn = PrefsHelper.getBoolean("key_mine_music_sound", true);
            if (musicOn) {
                jsonObject.put("musicOnoff", 1);
            } else {
                jsonObject.put("musicOnoff", 2);
            }
            if (voiceOn) {
                jsonObject.put("soundOnoff", 1);
            } else {
                jsonObject.put("soundOnoff", 2);
            }
            m.invoke(clazz, jsonObject.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Sends a bare message holding only the given action code and result, through the same
     * reflective callNative path; failures are only printed.
     */
    public static void callNativeAction(int code, int result) {
        try {
            Class<?> clazz = Class.forName("org.cocos2dx.javascript.AppActivity");
            Method m = clazz.getMethod("callNative", String.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", code);
            jsonObject.put("result", result);
            m.invoke(clazz, jsonObject.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Decides from the record saved under video_ask whether a rewarded video may play, after first
     * triggering requestVideoAsked to refresh that record. The decision uses whatever record is
     * stored when it is read, which may predate that refresh. A code of 1 allows showing. Any
     * other code on the same day blocks showing and toasts the stored message. For example, a
     * record saved at 10:00 on the 5th with code 2 blocks a call at 18:00 on the 5th, but a call
     * at 09:00 on the 6th is allowed.
     */
    private static boolean canShowVideoAsk(final Activity activity) {
        requestVideoAsked();
        boolean canShow = true;
        try {
            // stored as "resultCode,timestamp,message"
            String str = PrefsHelper.getString("video_ask");
            String[] fields = str.split(",");
            // A missing record, too few fields or an unparsable number throws here or below and is
            // caught, leaving canShow true so showing is allowed.
            long lastShow = Long.parseLong(fields[1]);
            long currentTime = System.currentTimeMillis();
            // A day apart, or a different day of the month, is another day, and showing is then
            // allowed whatever code was stored.
            if (getDayOfMonth(lastShow) != getDayOfMonth(currentTime)
                    || currentTime - lastShow >= 24 * 60 * 60 * 1000L) {
                canShow = true;
            } else {
                int code = Integer.parseInt(fields[0]);
                if (1 == code) {
                    canShow = true;
                } else {
                    canShow = false;
                }
            }
            if (!canShow) {
                Toast.makeText(activity, fields[2], Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
        return canShow;
    }

    /**
     * Returns the day of the month, 1 to 31, in the device's default time zone. A null argument
     * fails unboxing inside the try and yields 0, which never matches a real day.
     */
    public static int getDayOfMonth(Long time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Asks the server for today's video permission and saves the answer for canShowVideoAsk. The
     * request is skipped when checkHttpAction rejects /play/videoasked or no SDK user id is set,
     * and any earlier record then stays in place.
     */
    private static void requestVideoAsked() {
        if (!EventInit.getInstance().getHttpCar().checkHttpAction("/play/videoasked")) {
            return;
        }
        if (TextUtils.isEmpty(EventInit.getInstance().getSdkUid())) {
            return;
        }
        Map<String, Object> params = RequestHelper.buildParams("/play/videoasked", new HashMap<>());
        RequestHeaders headers = RequestHelper.buildHeaders(params);
        RequestBody body = RequestHelper.buildBody(params);
        Observable<BaseModel<VideoAskedBean>> videoAsked = HttpClient.createService(headers).videoAsked(body);
        HttpClient.getInstance().execute(videoAsked, new RequestCallback() {
            @Override
            public void onResult(Object result, boolean fromCache, int code) {
                // The record is updated only for a callback code of 1 with a body whose code is
                // 200 and whose data is present; every other outcome leaves the stored value
                // untouched.
                if (code == 1) {
                    BaseModel<VideoAskedBean> answer = (BaseModel<VideoAskedBean>) result;
                    if (answer == null || answer.code != 200) {
                        return;
                    }
                    if (answer.data != null) {
                        DebugLog.log("ask", "result.data.getResultCode():" + answer.data.getResultCode());
                        DebugLog.log("ask", "result.data.getResultMessage():" + answer.data.getResultMessage());
                        if (answer.data.getResultCode() == 1) {
                            // Each record is written as code, current time in milliseconds and
                            // message, which canShowVideoAsk splits on commas. An allowing answer
                            // stores 1 as its message because only a blocking record's message is
                            // ever toasted.
                            PrefsHelper.putString("video_ask", "1" + "," + System.currentTimeMillis() + "," + "1");
                        } else {
                            PrefsHelper.putString("video_ask", "2" + "," + System.currentTimeMillis() + "," + answer.data.getResultMessage());
                        }
                    }
                }
            }
        }, 1);
    }

    /**
     * Plays the rewarded video registered for this activity once the daily check passes. A ready
     * ad is shown at once. Otherwise it is loaded and shown from onLoaded, and a failed load
     * toasts and logs the error. Both paths use the same listener logic: onReward raises a flag,
     * and onAdClosed sends action 100 with result 1 to the game only when that flag is set, then
     * reloads the ad.
     */
    public static void showRewardVideo(final Activity activity) {
        if (!canShowVideoAsk(activity)) {
            return;
        }
        String placementId = "YOUR_PLACEMENT_ID";
        final RewardVideoAd rewardVideoAd = RewardVideoManager.getInstance().getAd(activity.getClass().getCanonicalName());
        if (rewardVideoAd == null) {
            return;
        }
        // A one-element array gives the anonymous listeners a flag they can change, because
        // captured locals must be effectively final; each call starts with a fresh false flag.
        final boolean[] isReward = {false};
        if (rewardVideoAd.isReady()) {
            rewardVideoAd.show(activity, new RewardVideoListener() {
                @Override
                public void onAdPlayStart(com.anythink.core.b.b adInfo) {
                    StatsLogger.logAdShow("game_fragment", placementId, adInfo.c(), adInfo.a());
                }

                @Override
                public void onAdClosed(com.anythink.core.b.b adInfo) {
                    if (isReward[0]) {
                        try {
                            Class<?> clazz = Class.forName("org.cocos2dx.javascript.AppActivity");
                            Method m = clazz.getMethod("callNative", String.class);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("action", 100);
                            jsonObject.put("result", 1);
                            m.invoke(clazz, jsonObject.toString());
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    // Reload runs on every close, rewarded or not, so a later call can find the ad
                    // ready.
                    rewardVideoAd.reload();
                }

                @Override
                public void onAdClicked(com.anythink.core.b.b adInfo) {
                    StatsLogger.logAdClick("game_fragment", placementId, "rewarded_video_ad", adInfo.c(), adInfo.a());
                }

                @Override
                public void onReward(com.anythink.core.b.b adInfo) {
                    isReward[0] = true;
                }

                @Override
                public void onAdPlayEnd(com.anythink.core.b.b adInfo) {

                }

                @Override
                public void onAdPlayFailed(p adError, com.anythink.core.b.b adInfo) {

                }

                @Override
                public void onAdResult(com.anythink.core.b.b adInfo, boolean rewarded) {

                }
            });
        } else {
            // The request and load-failure events are logged under game_fragment_start, while the
            // load, show and click events use game_fragment.
            StatsLogger.logAdRequest("game_fragment_start", placementId);
            rewardVideoAd.load(activity, new RewardVideoLoadListener() {
                @Override
                public void onLoaded() {
                    StatsLogger.logAdLoaded("game_fragment", placementId);
                    rewardVideoAd.show(activity, new RewardVideoListener() {
                        @Override
                        public void onAdPlayStart(com.anythink.core.b.b adInfo) {
                            StatsLogger.logAdShow("game_fragment", placementId, adInfo.c(), adInfo.a());
                        }

                        @Override
                        public void onAdClosed(com.anythink.core.b.b adInfo) {
                            if (isReward[0]) {
                                try {
                                    Class<?> clazz = Class.forName("org.cocos2dx.javascript.AppActivity");
                                    Method m = clazz.getMethod("callNative", String.class);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("action", 100);
                                    jsonObject.put("result", 1);
                                    m.invoke(clazz, jsonObject.toString());
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                            rewardVideoAd.reload();
                        }

                        @Override
                        public void onAdClicked(com.anythink.core.b.b adInfo) {
                            StatsLogger.logAdClick("game_fragment", placementId, "rewarded_video_ad", adInfo.c(), adInfo.a());
                        }

                        @Override
                        public void onReward(com.anythink.core.b.b adInfo) {
                            isReward[0] = true;
                        }

                        @Override
                        public void onAdPlayEnd(com.anythink.core.b.b adInfo) {

                        }

                        @Override
                        public void onAdPlayFailed(p adError, com.anythink.core.b.b adInfo) {

                        }

                        @Override
                        public void onAdResult(com.anythink.core.b.b adInfo, boolean rewarded) {

                        }
                    });
                }

                @Override
                public void onLoadFailed(p adError) {
                    Toast.makeText(activity, "视频获取失败，再试一次", Toast.LENGTH_SHORT).show();
                    StatsLogger.logAdLoadFailed("game_fragment_start", placementId, adError.e());
                }
            });
        }
    }

    /**
     * Adds a native ad strip at the bottom of tall screens only. The empty FrameLayout is attached
     * to the decor view before NativeAdPresenter receives it as its container, so the white strip
     * is on screen before loadAd is called.
     */
    public static void showNativeAd(Activity activity) {
        EventLog.print("showNativeAd");
        Point outSize = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealSize(outSize);
        // The aspect ratio is height / width. For example, 1080×2400 gives 2.22 and shows, while
        // 1080×1920 gives 1.78 and returns.
        int screenWidth = outSize.x;
        int screenHeight = outSize.y;
        float aspectRatio = (float) screenHeight / screenWidth;
        if (aspectRatio < 2f) {
            EventLog.print("宽高比不足，不予展示");
            return;
        }
        FrameLayout frameLayout = new FrameLayout(activity);
        addNativeAdView(activity, frameLayout);
        NativeAdPresenter nativeAdPresenter = new NativeAdPresenter(1, activity, frameLayout, new NativeAdListener() {
            @Override
            public void onAdLoaded() {
                EventLog.print("onNativeAdLoaded");
            }
        });
        nativeAdPresenter.loadAd();
        EventLog.print("nativeManager done");
    }

    /**
     * Pins the view to the bottom of the window as a full-width strip 240dp tall, measured from
     * the real display height including system bars. The view joins nativeAdViews only after
     * addView succeeds, so a failure, such as the view already having a parent, is swallowed and
     * leaves the list unchanged.
     */
    private static void addNativeAdView(Activity activity, View nativeAdView) {
        if (nativeAdView == null) return;
        try {
            ViewGroup viewGroup =
                    (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dpToPx(activity, 240f));

            Point outSize = new Point();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getRealSize(outSize);
            int screenHeight = outSize.y;

            int moveDis = 0;

            // The top margin is the real screen's height minus the strip height. For example, with
            // a height of 2400 px at density 3, 240dp is 720 px and the margin is 1680. moveDis
            // shifts the strip down by that many pixels.
            lp.topMargin = screenHeight - DensityUtils.dpToPx(activity, 240f) + moveDis;
            nativeAdView.setBackgroundColor(Color.parseColor("#ffffff"));
            viewGroup.addView(nativeAdView, lp);
            nativeAdViews.add(nativeAdView);
        } catch (Exception e) {

        }

    }

    /**
     * Detaches every recorded view from this activity's decor view and then forgets the views that
     * no longer have a parent. A view in another activity's window is not a child here, so it
     * keeps its parent and stays in the list until a call is made with its own activity.
     */
    public static void removeNativeAdViews(Activity activity) {
        if (nativeAdViews == null && nativeAdViews.size() == 0) return;
        try {
            ViewGroup viewGroup =
                    (ViewGroup) activity.getWindow().getDecorView();
            for (int i = 0; i < nativeAdViews.size(); i++) {
                viewGroup.removeView(nativeAdViews.get(i));
            }
            // Views now detached are dropped, keeping only those still on another screen.
            for (int i = nativeAdViews.size() - 1; i >= 0; i--) {
                // Walking backwards means remove(i) only shifts entries already visited, so no
                // entry is skipped.
                if (nativeAdViews.get(i).getParent() == null) {
                    nativeAdViews.remove(i);
                }
            }
        } catch (Exception e) {

        }

    }
}
