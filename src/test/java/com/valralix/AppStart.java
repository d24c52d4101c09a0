package com.valralix;

import com.valralix.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the server stand-in, launches the app from its launcher
 * activity under Robolectric, prints the text the first screen shows and writes its screenshot to
 * target/screenshots/start.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        App.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_content) != null);
        System.out.println("---- screen ----\n" + App.visibleText(activity.getWindow().getDecorView()) + "----------------");
        System.out.println("screenshot: " + App.screenshot(activity, "start").getAbsolutePath());
    }
}
