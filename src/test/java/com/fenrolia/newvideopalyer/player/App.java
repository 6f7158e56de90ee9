package com.fenrolia.newvideopalyer.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrolia.newvideopalyer.start.VideoLibrary;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;

/** The device's videos, and the app's screens opened and touched as a user does. */
class App {

    /** Each test has an application of its own. */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts the ad settings back as SplashScreen has them: tests change them. */
    static void resetAds() {
        SplashScreen.adtype = "admob";
        SplashScreen.ads = true;
        SplashScreen.counter = 3;
        SplashScreen.increment = 1;
    }

    static Uri addVideo(String folder, String name, int bytes, int durationMs) throws IOException {
        return VideoLibrary.add(app(), folder, name, new ByteArrayInputStream(new byte[bytes]), durationMs);
    }

    /** Starts the app from the launcher's intent, through SplashScreen, to MainActivity. */
    static MainActivity start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        return next(Robolectric.buildActivity(SplashScreen.class, launch).setup().get(), MainActivity.class);
    }

    /** Opens the screen that the given one started last, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Touches a point of the view for as long as given, then lets the main thread run on. */
    static void press(View view, float x, float y, long millis) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        idle(millis);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    static void pressRow(ViewGroup rows, int row, long millis) {
        press(rows, 10, rows.getChildAt(row).getY() + 10, millis);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
