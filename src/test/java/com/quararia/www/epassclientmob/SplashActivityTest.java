/*
 * Robolectric tests that run SplashActivity on the paused main looper and check which screen it
 * starts next. A first open starts MainActivity. Once the "firstopentime" preference is set, it
 * starts SignActivity, or AccueilActivity after AppTestSupport.signIn. One test also draws the
 * welcome screen into a PNG under target. Another checks that pressing the welcome button starts
 * sign-in and that a later start skips the welcome.
 */
package com.quararia.www.epassclientmob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start (README's start command runs firstOpenShowsTheWelcomeScreen) and the welcome screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashActivityTest {

    /** Launches SplashActivity, lets its 2.5 s pass and returns the intent that it started. */
    static Intent start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is paused, so delayed posts wait until it is idled; advancing 2500 ms
        // runs what the splash scheduled, and without it no activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The splash must close itself after handing over, so Back cannot return to it.
        assertEquals(true, splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstOpenShowsTheWelcomeScreen() throws Exception {
        Intent started = start();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // Building MainActivity from the captured intent launches it the way the splash asked.
        Activity welcome = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        View screen = welcome.getWindow().getDecorView();
        // The decor view's size follows the @Config qualifiers, 360x640 dp at xhdpi (two pixels
        // per dp).
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void laterOpensGoToSignInWhenSignedOutAndHomeWhenSignedIn() {
        // commit() writes synchronously, so the flag is stored before start() reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("firstopentime", Context.MODE_PRIVATE).edit()
                .putString("firstopentime", "notfirsttime").commit();
        assertEquals(SignActivity.class.getName(), start().getComponent().getClassName());

        AppTestSupport.signIn(null);
        assertEquals(AccueilActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void welcomeButtonOpensSignInAndTheNextStartSkipsTheWelcome() {
        Activity welcome = Robolectric.buildActivity(MainActivity.class, start()).setup().get();
        welcome.findViewById(R.id.button_start).performClick();

        assertEquals(SignActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, welcome.isFinishing());
        // This third start shows that the button click recorded that the welcome was seen.
        assertEquals(SignActivity.class.getName(), start().getComponent().getClassName());
    }
}
