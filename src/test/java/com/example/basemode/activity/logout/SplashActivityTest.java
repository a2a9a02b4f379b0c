/*
 * Robolectric tests for SplashActivity: the warm splash that AppActivity starts, how long its ad
 * stays, the gate in SplashActivity.start that skips a start while a splash runs or too soon after
 * the last one, and the path into the game when the ad fails while the splash is paused.
 */
package com.example.basemode.activity.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.anythink.core.StandInAd;
import com.example.basemode.AppTestBase;
import com.smail.androidlibrary.R;

import java.time.Duration;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

public class SplashActivityTest extends AppTestBase {

    /**
     * Class name used to pick the splash's intent out of the started activities.
     */
    private static final String SPLASH = SplashActivity.class.getName();

    @Test
    public void activityStartShowsWarmSplashUntilAdCloses() {
        // Launching the game starts the splash on its own; its intent is taken from the started
        // activities and launched.
        launch(AppActivity.class, null);
        SplashActivity splash = launch(SplashActivity.class, nextStarted(SPLASH));
        idle();
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_fl_ad_container)).getChildCount());
        // The ad was shown on idle and closes after SHOW_MILLIS (4000 ms), so the splash is still
        // up after advance(3) and finishes after one more step, without starting AppActivity
        // again.
        advance(3);
        assertFalse(splash.isFinishing());
        advance(1);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(AppActivity.class.getName()));
    }

    @Test
    public void adLoadedLateStillShowsUntilItCloses() {
        // The ad answers at 3000 ms and is shown then; it closes at 3000 + 4000 = 7000 ms, so the
        // splash is alive at 6 and finished at 7.
        StandInAd.loadMillis = 3000;
        SplashActivity splash = launch(SplashActivity.class, null);
        advance(3);
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_fl_ad_container)).getChildCount());
        advance(3);
        assertFalse(splash.isFinishing());
        advance(1);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void warmSplashOnlyOnReturnFromBackgroundAndNotTooOften() {
        // The first game setup starts a splash; the 4-second advance puts the later restart
        // outside the gap after that start.
        ActivityController<AppActivity> game = build(AppActivity.class, null).setup();
        assertNotNull(nextStarted(SPLASH));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        ActivityController<AppActivity> next = build(AppActivity.class, null).setup();
        // Destroying one game activity while another is created is no return from background, so
        // no splash is started.
        game.pause().stop().destroy();
        assertNull(nextStarted(SPLASH));
        next.pause().stop().restart();
        assertNotNull(nextStarted(SPLASH));
        // An immediate second stop and restart is too soon after the last splash and starts none.
        next.stop().restart();
        assertNull(nextStarted(SPLASH));
        // After 3 more seconds the gap no longer blocks, so any skip below comes from the running
        // splash, not from time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        ActivityController<SplashActivity> running = build(SplashActivity.class, null).setup();
        // A live SplashActivity makes start do nothing.
        SplashActivity.start(app, true);
        assertNull(nextStarted(SPLASH));
        running.pause().stop().destroy();
        SplashActivity.start(app, true);
        assertNotNull(nextStarted(SPLASH));
        // Right after a start that passed, another start is skipped again.
        SplashActivity.start(app, true);
        assertNull(nextStarted(SPLASH));
    }

    @Test
    public void loadFailureWhilePausedFinishesOnResumeIntoGame() {
        StandInAd.noFill = true;
        SplashActivity.start(app, true);
        // create() only: the splash exists but is not resumed when the failed load answers during
        // idle, so it waits until start and resume to finish and open AppActivity.
        ActivityController<SplashActivity> controller = build(SplashActivity.class, nextStarted(SPLASH)).create();
        idle();
        assertFalse(controller.get().isFinishing());
        controller.start().resume();
        assertTrue(controller.get().isFinishing());
        assertNotNull(nextStarted(AppActivity.class.getName()));
    }
}
