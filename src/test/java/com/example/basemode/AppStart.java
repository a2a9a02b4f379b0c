/*
 * Robolectric scenario that launches the launcher activity with permissions granted and the game
 * server running, then dumps what is visible. It prints the view tree at launch and after six
 * simulated seconds, the latest toast and every activity started, and writes a PNG snapshot. It
 * asserts nothing; its result is the printed output. Clock, looper and cleanup come from
 * AppTestBase.
 */
package com.example.basemode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.basemode.activity.logout.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the app launched as the launcher would, by a user who allows the permissions, with
 * the game server stand-in running. Prints what the screen shows and writes target/app-start.png.
 * Run it with: mvn -B -ntp test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Server and permissions come first, so anything LoginActivity requests or checks on start
        // is already in place.
        startGameServer();
        grantPermissions();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity activity = launch(LoginActivity.class, launcher);
        // Drains the main looper, so work posted during startup runs before the first dump.
        idle();
        print("splash ad", activity.getWindow().getDecorView());
        // Six one-second steps move the Rx timers and the looper together, so delayed work due
        // within six seconds has run.
        advance(6);
        View screen = activity.getWindow().getDecorView();
        print("after the splash", screen);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent started;
        // getNextStartedActivity consumes the queue, so this prints each started activity once,
        // oldest first.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + started.getComponent());
        }
        // Draws the decor view at its laid-out size; GraphicsMode NATIVE makes Robolectric render
        // real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        print(root, "");
    }

    private static void print(View view, String indent) {
        // Hidden and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (View.NO_ID is -1) print no name, and text views add their text in
        // quotes.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting indents two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
