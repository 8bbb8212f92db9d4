package com.velrolor.goldenfinger;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (not a test: its name does not end in Test): mvn -q test -Dtest=StartApp
 * Starts the server replacement on 127.0.0.1 (AppTest), launches SplashActivity and follows each screen the
 * app starts (splash, guide, main, login), printing each one.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until("the hotline", () -> app().getSharedPreferences("customservice", Context.MODE_PRIVATE).contains("sta"));
        System.out.println("hotline: " + app().getSharedPreferences("customservice", Context.MODE_PRIVATE).getString("tel", ""));
        while (true) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
            if (screen instanceof LoginActivity) {
                return;
            }
            if (screen instanceof GuidePageActivity) {
                click(screen, R.id.btn_activity_guide_page_start);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no screen started after " + screen.getClass().getSimpleName(), intent);
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
        }
    }
}
