package com.valralix;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.onboarding.OnBoardingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StandInServer;
import stubserver.State;

/** J01: the app starts on the landing page without a session, and on home with one. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void j01_withoutSessionTheLandingPageShows() throws Exception {
        App.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.waitUntil(() -> current(activity) instanceof OnBoardingFragment);
        String text = App.visibleText(activity.getWindow().getDecorView());
        System.out.println(text);
        App.screenshot(activity, "j01-landing");
    }

    @Test
    public void j01_withSessionHomeShows() throws Exception {
        StandInServer server = App.server();
        State.Account account = server.state.createAccount("anna", "anna@example.org", "secret1");
        App.signIn(account);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.waitUntil(() -> current(activity) instanceof HomeFragment);
        String text = App.visibleText(activity.getWindow().getDecorView());
        System.out.println(text);
        App.screenshot(activity, "j01-home");
        assertTrue(text.length() > 0);
    }

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }
}
