package com.valralix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valralix.data.session.SessionManager;
import com.valralix.models.response.UserResponse;
import com.valralix.services.EnvironmentConfig;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;
import stubserver.State;

/**
 * What the tests and the start command share: the server stand-in on loopback with the app pointed
 * at it, a signed-in session stored as the app stores it, and the screen read as a user sees it.
 */
public final class App {
    private static StandInServer server;

    private App() {
    }

    /** Starts the server stand-in once, and puts its URLs under the environment the app picks. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        StandInServer s = server;
        // Each test starts the app as a new process does: ButterKnife's one-tap latch (reopened by a
        // task posted to the main looper, which a test's end drops) starts open.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        EnvironmentConfig.environments.put("LIVE", new EnvironmentConfig.EnvironmentUrls() {
            @Override public String liveUrl() {
                return s.liveUrl();
            }

            @Override public String backendUrl() {
                return s.backendUrl();
            }

            @Override public String chatUrl() {
                return s.chatUrl();
            }

            @Override public String termsUrl() {
                return s.rootUrl() + "/terms/";
            }

            @Override public String privacyUrl() {
                return s.rootUrl() + "/privacy/";
            }

            @Override public String faqUrl() {
                return s.rootUrl() + "/faqs/";
            }
        });
        return s;
    }

    /** Stores a session for the account as the app does after signing in. */
    public static void signIn(State.Account account) {
        UserResponse response = new Gson().fromJson(new Gson().toJson(State.success(null)), UserResponse.class);
        response.data = new UserResponse.Data();
        response.data.token = account.tokens.get(account.tokens.size() - 1);
        response.data.userId = account.profile.id;
        // A copy, as the app holds what it read from the server, not the server's own object.
        response.data.user = new Gson().fromJson(new Gson().toJson(account.profile), com.valralix.models.UserModel.class);
        SessionManager.CURRENT.setUserResponse(response);
    }

    /** Runs the main looper until the condition holds, letting background calls to the server finish. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a showing dialog whose text holds the given words, and returns it. */
    public static android.app.Dialog dialogWith(String words) {
        android.app.Dialog[] found = new android.app.Dialog[1];
        waitUntil(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && visibleText(d.getWindow().getDecorView()).contains(words)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the supplier gives a value (not null), and returns it. */
    public static <T> T waitFor(java.util.function.Supplier<T> supplier) {
        Object[] found = new Object[1];
        waitUntil(() -> (found[0] = supplier.get()) != null);
        @SuppressWarnings("unchecked") T value = (T) found[0];
        return value;
    }

    /** The text of every shown TextView (buttons included) under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
