/*
 * Shared Robolectric base for app-level tests. Before each test it moves the system clock on,
 * routes RxJava's computation scheduler to a TestScheduler, and resets static switches of the ad,
 * event, app and activity classes. After each test it destroys every activity it built and
 * restores RxJava. Tests move time only through advance and wait for server answers with await.
 */
package com.example.basemode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.anythink.core.StandInAd;
import com.smail.androidlibrary.R;
import com.xyz.event.EventInit;

import gameserver.GameServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.app.MyApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as MyApplication joins it, with the Rx timers on a clock that advance() moves
 * together with the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Hours the clock has been moved on, so that throttles kept from earlier tests pass. */
    private static long hours;

    protected Application app;
    /**
     * A new TestScheduler for each test. Timers on the computation scheduler fire only when
     * advance moves it, never on real time.
     */
    protected final TestScheduler timers = new TestScheduler();
    /**
     * Every controller from build is kept, so tearDownApp can destroy activities a test left
     * running.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpApp() {
        // The static count grows by one per test, so the clock jumps 1 hour, then 2 more, and so
        // on. Time-based checks kept from earlier tests in the same process therefore see time has
        // passed.
        ShadowSystemClock.advanceBy(Duration.ofHours(++hours));
        // Returns the same TestScheduler whatever scheduler is asked for. The io scheduler stays
        // real, which is why await polls instead of advancing.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a test within one process, so each is reset here rather than
        // carried over from the previous test.
        MyApplication.isStrat = false;
        StandInAd.noFill = false;
        StandInAd.loadMillis = 0;
        EventInit.getInstance().getHttpCar().blockedPaths.clear();
        AppActivity.NATIVE_CALLS.clear();
    }

    @After
    public void tearDownApp() {
        // Only activities not already destroyed go through pause, stop and destroy.
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // reset drops the computation handler, so code outside these tests uses real schedulers
        // again.
        RxJavaPlugins.reset();
    }

    protected <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and on screen.
        return build(type, intent).setup().get();
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Moves the Rx timers and the main looper on, a second at a time. */
    protected void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Timers move first, then the looper, so main-thread work that an Rx timer posts runs
            // within the same second. For example, advance(3) is three such pairs followed by a
            // final idle.
            timers.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for answers of the game server stand-in, which come on Rx io threads. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart (about five seconds), idling the looper each round
        // so main-thread callbacks run. It returns quietly when time runs out, so the caller must
        // check the outcome.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    protected void startGameServer() throws Exception {
        // Starts the server on the port of the base_url resource, so the app's requests reach it
        // unchanged; a URL without an explicit port gives -1 from getPort.
        GameServer.start(URI.create(app.getString(R.string.base_url)).getPort());
    }

    /** The next started activity of the given class, passing over the others. */
    protected Intent nextStarted(String className) {
        Intent intent;
        // Intents for other classes are consumed and dropped while searching. null means the queue
        // ran out without a match.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(className)) {
                return intent;
            }
        }
        return null;
    }

    protected void installWeChat() {
        // Registers a package named com.tencent.mm with the shadow package manager, so code that
        // checks whether WeChat is installed finds it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected static boolean toasted(String text) {
        // Matches either the latest standard toast's text or a custom toast whose
        // android.R.id.message view shows that text.
        return text.equals(ShadowToast.getTextOfLatestToast()) || ShadowToast.showedCustomToast(text, android.R.id.message);
    }
}
