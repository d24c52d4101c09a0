/*
 * Robolectric tests that drive posts through the app's screens: making one from home's centre
 * menu, editing and deleting it, opening it by link, and viewing, liking and commenting on it.
 * Each test seeds accounts, posts, likes and comments straight into the state of the shared server
 * from App.server(), then works the UI by clicks and polls with App.waitUntil until the screen or
 * the server state shows the result. Posts are placed at latitude 64.1, longitude -21.9, and the
 * device is given the same spot, so the nearby feed finds them. The after-hook removes every post
 * at those exact coordinates, because the server state outlives a single test. Activities started
 * for a result are built by hand from the started intent, and their results are passed back to the
 * caller with receiveResult.
 */
package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valralix.models.CommentModel;
import com.valralix.models.MediaResponseModel;
import com.valralix.ui.dialogs.CommentDialogFragment;
import com.valralix.ui.dialogs.LikeDialogFragment;
import com.valralix.ui.fragments.PostDetailsFragment;
import com.valralix.ui.fragments.onboarding.LoginFragment;
import com.valralix.ui.fragments.onboarding.OnBoardingFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.viewphotos.PhotoFragment;
import com.valralix.ui.fragments.viewphotos.ViewPhotosFragment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.valralix.models.NearByModel;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.PostActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.NearByFragment;
import com.valralix.utils.LocationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import stubserver.StandInServer;
import stubserver.State;

/** Posts, created from home's centre menu and opened from a post's link. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostJobsTest {

    /** Each test starts the app as a new process does, allowed to use the location. */
    @Before
    public void freshProcess() {
        // Clears the LocationUtils singleton so that no location state from an earlier test
        // carries into this one.
        ReflectionHelpers.setStaticField(LocationUtils.class, "mLocationUtil", null);
        // Location permissions are granted up front; the storage permission is granted only in the
        // tests that use the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The posts made here go, so that other tests' nearby feeds don't hold them. */
    @After
    public void removePostsMadeHere() {
        // The server state is shared by every test in the run, so posts left here would show up in
        // other tests' nearby feeds.
        State state = App.server().state;
        synchronized (state) {
            // The exact double comparison is enough, because post() and the form test's simulated
            // location both use these same literals.
            state.posts.values().removeIf(p -> p.latitude == 64.1 && p.longitude == -21.9);
        }
    }

    /**
     * Covers the whole create path: the link preview appears from a served page, two gallery
     * photos are attached, the location is simulated, the post is saved on the server, and the
     * result lands the user on their profile.
     */
    @Test
    public void createPostWithTextPhotosLinkAndLocation() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "poster");
        // The page lives on the same server, so the form's link preview request is answered from
        // webPages and never leaves the test.
        String page = server.rootUrl() + "/pages/garden";
        // The title and description meta are what the preview reads; the assertion on
        // saved.preview.title expects the title text.
        server.state.webPages.put(page, "<html><title>Our garden</title><meta name=\"description\" content=\"Spring flowers\">"
                + "<img src=\"" + server.rootUrl() + "/img/a.png\"></html>");
        // Two distinct colours give the gallery two real JPEG files, which the later wait expects
        // as at least two attachments.
        picture("one.jpg", 0xFF3366CC);
        picture("two.jpg", 0xFFCC6633);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity main = home(me);
        PostActivity post = openPostForm(main);
        // The link sits inside the post text; after type() lets the one-second pause pass, the
        // preview layout should show the page title.
        type(post, "Spring is here " + page);
        App.waitUntil(() -> App.visibleText(post.findViewById(R.id.previewLinkLayout)).contains("Our garden"));
        post.findViewById(R.id.llAddAttach).performClick();
        pickFromGallery(post);
        // The adapter count counts attachments, so two or more means both gallery photos were
        // added.
        App.waitUntil(() -> ((RecyclerView) post.findViewById(R.id.recycler_view)).getAdapter().getItemCount() >= 2);
        // The form takes its location from this simulated fix, and latitude 64.1 is asserted on
        // the saved post.
        shadowOf(locationManager()).simulateLocation(place(64.1, -21.9));
        App.screenshot(post, "post-form");

        post.findViewById(R.id.llPost).performClick();
        App.waitUntil(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // The account is created in this test, so the first post found with its user id is the one
        // just saved.
        NearByModel saved = server.state.posts.values().stream().filter(p -> p.userId == me.profile.id).findFirst().get();
        assertEquals("Spring is here " + page, saved.content);
        assertEquals("Our garden", saved.preview.title);
        assertEquals(64.1, saved.latitude, 1e-9);
        assertEquals(2, saved.media.size());
        // Downloading the first photo's large_image URL shows the upload was stored and is served
        // back as a decodable image.
        try (InputStream in = new URL(saved.media.get(0).large_image).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertTrue(served.getWidth() > 0);
        }
        // The result is handed back by hand because PostActivity was built separately from
        // MainActivity; MainActivity should then switch to the profile showing the new post.
        shadowOf(main).receiveResult(post.getIntent(), shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        App.waitUntil(() -> top(main) instanceof ProfileFragment && App.visibleText(top(main).getView()).contains("Spring is here"));
        App.screenshot(main, "my-profile");
    }

    /**
     * The post is seeded with one photo, and the edit must change only the text, so the photo
     * count stays 1.
     */
    @Test
    public void editThenDeleteMyPost() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "editor");
        // This text is exactly what the edit form must load before it is replaced.
        NearByModel mine = post(server, me, "Frist draft", 1);
        MainActivity main = nearby(me);
        row(main, "Frist draft").findViewById(R.id.iv_post_more).performClick();
        choose(R.id.action_edit);
        // The edit menu item starts PostActivity for a result; the test builds that activity from
        // the same intent so it receives the post being edited.
        Intent editing = shadowOf(main).getNextStartedActivityForResult().intent;
        PostActivity edit = Robolectric.buildActivity(PostActivity.class, editing).setup().get();
        App.waitUntil(() -> ((EditText) edit.findViewById(R.id.edtPostMessage)).getText().toString().equals("Frist draft"));
        type(edit, "First draft, mended");
        edit.findViewById(R.id.llPost).performClick();
        App.waitUntil(edit::isFinishing);
        // mine is the object held in server state, so the server's update is visible on it
        // directly.
        assertEquals("First draft, mended", mine.content);
        assertEquals(1, mine.media.size());
        // Passing the result back refreshes the feed, and the next row lookup then finds the
        // mended text.
        shadowOf(main).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        row(main, "First draft, mended").performClick();
        App.waitUntil(() -> top(main) instanceof PostDetailsFragment);
        top(main).getView().findViewById(R.id.iv_post_more).performClick();
        choose(R.id.action_delete);
        App.waitUntil(() -> top(main) instanceof NearByFragment);
        // The posts map is keyed by int, so the id is narrowed to look it up.
        assertFalse(server.state.posts.containsKey((int) mine.id));
    }

    /**
     * Seeds a three-photo post and one comment, opens the post by its link, then taps two photo
     * tiles and checks which photo the viewer opens on.
     */
    @Test
    public void viewPostAndItsPhotos() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "viewer");
        State.Account ann = account(server, "annlake");
        NearByModel lake = post(server, ann, "Three photos from the lake", 3);
        comment(server, me, lake, "Lovely light");
        MainActivity main = openPostLink(server, me, lake);
        View details = top(main).getView();
        App.waitUntil(() -> App.visibleText(details).contains("Lovely light"));
        String text = App.visibleText(details);
        assertTrue(text, text.contains("Three photos from the lake") && text.contains("annlake"));

        // post() colours photo i with red 0x40*(i+1), giving 0x40, 0x80 and 0xC0; tile ivAttach22
        // should open the second photo, red 0x80, at pager index 1.
        Fragment photos = tapPhoto(main, R.id.ivAttach22);
        // The tolerance of 8 allows for JPEG compression shifting the colour.
        assertEquals(0x80, Color.red(middle(shownPhoto(photos))), 8);
        assertEquals(1, ((ViewPager) photos.getView().findViewById(R.id.viewpager)).getCurrentItem());
        // Back returns to the post's page so the next tile can be tapped.
        main.onBackPressed();
        photos = tapPhoto(main, R.id.ivAttach3);
        App.screenshot(main, "photo");
        // Tile ivAttach3 should open the third photo, red 0xC0, at pager index 2.
        assertEquals(0xC0, Color.red(middle(shownPhoto(photos))), 8);
        assertEquals(2, ((ViewPager) photos.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * Starts with one existing like so the count reads 1 before the tap and 2 after; the like made
     * in the feed must then show as checked on the post's page, and unliking there brings the
     * count back to 1.
     */
    @Test
    public void likeAndUnlikeAPostAndSeeWhoLikedIt() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "liker");
        State.Account bob = account(server, "boblikes");
        NearByModel p = post(server, bob, "Sunset over the bay", 0);
        // The like set and likesOfPost are seeded together so that the server list and the shown
        // count agree.
        server.state.postLikes.put((int) p.id, new LinkedHashSet<>(Collections.singleton(bob.profile.id)));
        p.likesOfPost = 1;
        MainActivity main = nearby(me);

        row(main, "Sunset over the bay").findViewById(R.id.tgLike).performClick();
        // R.string.likes is the form used for 2, while R.string.like is the one expected for 1
        // further down.
        App.waitUntil(() -> App.visibleText(row(main, "Sunset over the bay")).contains(main.getString(R.string.likes, 2)));
        assertTrue(server.state.postLikes.get((int) p.id).contains(me.profile.id));
        row(main, "Sunset over the bay").findViewById(R.id.tvLikes).performClick();
        // The dialog is polled until its list has loaded; the new liker should appear in it next
        // to the seeded one.
        App.waitUntil(() -> findDialog(main.getSupportFragmentManager()) instanceof LikeDialogFragment
                && App.visibleText(findDialog(main.getSupportFragmentManager()).getDialog().getWindow().getDecorView()).contains("liker"));
        assertTrue(App.visibleText(findDialog(main.getSupportFragmentManager()).getDialog().getWindow().getDecorView()).contains("boblikes"));
        findDialog(main.getSupportFragmentManager()).getDialog().findViewById(R.id.tvDone).performClick();
        // Idling the main looper lets the dismissal finish before the row is tapped again.
        shadowOf(Looper.getMainLooper()).idle();

        row(main, "Sunset over the bay").performClick();
        App.waitUntil(() -> top(main) instanceof PostDetailsFragment);
        View details = top(main).getView();
        assertTrue(((ToggleButton) details.findViewById(R.id.tgLike)).isChecked());
        details.findViewById(R.id.tgLike).performClick();
        // Unliking on the post's page should bring the count back to 1, and the server set should
        // lose the user's id.
        App.waitUntil(() -> ((TextView) details.findViewById(R.id.tvLikes)).getText().toString().equals(main.getString(R.string.like, 1)));
        assertFalse(server.state.postLikes.get((int) p.id).contains(me.profile.id));
    }

    @Test
    public void commentOnAPost() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "commenter");
        State.Account cat = account(server, "catposts");
        NearByModel p = post(server, cat, "My cat learned to sit", 0);
        MainActivity main = openPostLink(server, me, p);
        Dialog box = openComments(main);

        ((EditText) box.findViewById(R.id.edtCommentMessage)).setText("  Good cat!  ");
        box.findViewById(R.id.btnSend).performClick();
        App.waitUntil(() -> App.visibleText(box.findViewById(R.id.recyclerView)).contains("Good cat!"));
        assertEquals("Good cat!", server.state.postComments.get((int) p.id).get(0).content);
        // commentCount on the stored post should go up along with the comment list.
        assertEquals(1, server.state.posts.get((int) p.id).commentCount);
    }

    @Test
    public void aPostNeedsSomethingInItAndTheServerSaysSo() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "blank");
        PostActivity post = openPostForm(home(me));
        assertFalse(post.findViewById(R.id.llPost).isEnabled());

        type(post, "   ");
        assertTrue(post.findViewById(R.id.llPost).isEnabled());
        post.findViewById(R.id.llPost).performClick();
        App.waitUntil(() -> shownDialogText().contains("Please write something or add a photo"));
        assertFalse(post.isFinishing());
        // No post with this account's id may exist, so the refusal stored nothing.
        assertTrue(server.state.posts.values().stream().noneMatch(p -> p.userId == me.profile.id));
    }

    /**
     * Whitespace alone must not be sent, and typing past the limit must be cut to 500 characters
     * with a warning shown.
     */
    @Test
    public void anEmptyCommentIsNotSentAndALongOneIsCut() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "quiet");
        NearByModel p = post(server, me, "Anything to add?", 0);
        MainActivity main = openPostLink(server, me, p);
        Dialog box = openComments(main);
        EditText field = box.findViewById(R.id.edtCommentMessage);

        field.setText("   ");
        box.findViewById(R.id.btnSend).performClick();
        // Builds a string of 520 'a' characters, 20 over the field's limit.
        String tooLong = new String(new char[520]).replace('\0', 'a');
        field.setText(tooLong);
        // The field keeps only 500 of the 520 characters, which shows the input is cut rather than
        // refused.
        assertEquals(500, field.getText().length());
        assertTrue(shownDialogText().contains(main.getString(R.string.comment_message_warning)));
        // Idling lets any send queued by the earlier tap run before the server is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // getOrDefault is needed because the comment list for a post is only created when its
        // first comment is added.
        assertTrue(server.state.postComments.getOrDefault((int) p.id, Collections.emptyList()).isEmpty());
    }

    /**
     * Removing the active network makes the send fail; the error dialog must appear and the typed
     * text must stay in the field.
     */
    @Test
    public void aCommentThatCannotBeSentStaysInTheBoxWithAnError() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "nosignal");
        NearByModel p = post(server, me, "Anyone out there?", 0);
        MainActivity main = openPostLink(server, me, p);
        Dialog box = openComments(main);
        EditText field = box.findViewById(R.id.edtCommentMessage);

        // A null active network is what the app should treat as offline.
        shadowOf((android.net.ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        field.setText("Hello from the valley");
        box.findViewById(R.id.btnSend).performClick();
        App.waitUntil(() -> shownDialogText().contains(main.getString(R.string.error_message_something_went_wrong)));
        assertEquals("Hello from the valley", field.getText().toString());
    }

    // ---- helpers: the way a user gets to a screen and works its controls ----

    /** A signed-up account (sign-up gives each one its country). */
    private static State.Account account(StandInServer server, String name) {
        // Accounts are created straight in the server state with the same password each time; the
        // login test types that password.
        State.Account a = server.state.createAccount(name, name + "@example.org", "secret1");
        a.profile.countryCode = "GB";
        return a;
    }

    /** Home's nearby tab, with the device here, where the tests' posts are. */
    private static MainActivity nearby(State.Account me) {
        // The last known location has to be set before home starts, so the nearby feed loads
        // around the tests' posts.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(64.1, -21.9));
        MainActivity main = home(me);
        // The near-by button on home switches the top fragment to NearByFragment.
        main.findViewById(R.id.iv_home_near_by).performClick();
        App.waitUntil(() -> top(main) instanceof NearByFragment);
        return main;
    }

    /** The feed's row that shows the text, once loaded. */
    private static View row(MainActivity main, String text) {
        // Only children already bound are searched, so a row is found only while it is laid out in
        // the list.
        RecyclerView list = top(main).getView().findViewById(R.id.recycler_view);
        // A one-element array lets the polling lambda hand back the row, since a local it captures
        // cannot be reassigned.
        View[] found = new View[1];
        App.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // The loop does not stop at a match, so if several rows hold the text, the last
                // one wins.
                if (App.visibleText(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Builds a GPS fix at the given point, stamped with the current wall-clock time.
     */
    private static Location place(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Opens a post's shared link; the app starts on the post's page. */
    private static MainActivity openPostLink(StandInServer server, State.Account me, NearByModel post) {
        App.signIn(me);
        // A view intent on rootUrl + "/post/" + id is the shared link; with someone signed in,
        // MainActivity opens straight on that post.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.rootUrl() + "/post/" + post.id));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // It also waits for the fragment's view, because callers read from getView() right away.
        App.waitUntil(() -> top(main) instanceof PostDetailsFragment && top(main).getView() != null);
        return main;
    }

    private static Fragment top(FragmentActivity activity) {
        // The fragment in frame_content is the screen the user sees, so the waits compare its
        // type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /** Picks an item of the popup menu that is open. */
    private static void choose(int itemId) {
        // The listener is called directly on the most recently shown popup instead of clicking a
        // menu view; idling then runs the work the choice starts.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a photo tile of the post's page once it is on screen; returns the photo viewer, its photo loaded. */
    private static Fragment tapPhoto(MainActivity main, int tile) {
        // The tile has to be shown and have a non-empty visible area before it is clicked, so it
        // is not tapped before it is laid out on screen.
        View[] seen = new View[1];
        App.waitUntil(() -> {
            View page = top(main) instanceof PostDetailsFragment ? top(main).getView() : null;
            seen[0] = page == null ? null : page.findViewById(tile);
            Rect onScreen = new Rect();
            return seen[0] != null && seen[0].isShown() && seen[0].getGlobalVisibleRect(onScreen) && !onScreen.isEmpty();
        });
        seen[0].performClick();
        App.waitUntil(() -> top(main) instanceof ViewPhotosFragment);
        Fragment photos = top(main);
        // The viewer's fragment shows up before its photo has downloaded, so this waits until
        // shownPhoto finds one.
        App.waitUntil(() -> shownPhoto(photos) != null);
        return photos;
    }

    private static int middle(Bitmap bitmap) {
        // Reads the centre pixel, (32, 24) for the 64x48 photos, away from the edges.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The photo the photo viewer shows now, once loaded from the server. */
    private static Bitmap shownPhoto(Fragment viewer) {
        ViewPager pager = viewer.getView().findViewById(R.id.viewpager);
        // ViewPager keeps neighbouring pages alive, so several PhotoFragments can exist; the
        // user-visible hint picks the current one.
        for (Fragment f : viewer.getChildFragmentManager().getFragments()) {
            View page = f.getView();
            // A page counts only once its progress bar is gone and its ImageView holds a
            // BitmapDrawable, meaning the photo has finished loading.
            if (f instanceof PhotoFragment && page != null && page.findViewById(R.id.progressBar).getVisibility() == View.GONE
                    && ((ImageView) page.findViewById(R.id.ivPhoto)).getDrawable() instanceof BitmapDrawable
                    && ((PhotoFragment) f).getUserVisibleHint()) {
                return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap();
            }
        }
        // Null means no current page has loaded yet, which callers treat as "keep waiting".
        return null;
    }

    /** Someone's post here, with photos uploaded to the server. */
    private static NearByModel post(StandInServer server, State.Account author, String text, int photos) {
        // The post is placed at the tests' coordinates, so both the nearby feed and the after-hook
        // find it.
        NearByModel p = server.state.addPost(author, text);
        p.latitude = 64.1;
        p.longitude = -21.9;
        for (int i = 0; i < photos; i++) {
            // The path combines the post's uuid with the photo index, which keeps each photo's key
            // distinct in uploads.
            String path = "post-image/" + p.uuid + "-" + i + ".jpg";
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // Photo i gets red 0x40*(i+1): 0x40, 0x80 and 0xC0 for three photos, with green and
            // blue fixed at 0x40.
            bitmap.eraseColor(Color.rgb(0x40 * (i + 1), 0x40, 0x40));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
            // The JPEG bytes go into uploads under the path, and fileUrl(path) serves them back.
            server.state.uploads.put(path, bytes.toByteArray());
            MediaResponseModel m = new MediaResponseModel();
            // The post-increment hands out the current id and moves the counter on for the next
            // photo.
            m.id = server.state.nextMediaId++;
            m.path = path;
            m.type = "photo";
            m.width = 64;
            m.height = 48;
            // All three sizes point at the same file, so whichever size the app loads has the same
            // colour.
            m.small_image = m.medium_image = m.large_image = server.state.fileUrl(path);
            p.media.add(m);
        }
        return p;
    }

    private static void comment(StandInServer server, State.Account author, NearByModel post, String text) {
        CommentModel c = new CommentModel();
        // Ids come from the shared counter, which moves on once per comment.
        c.id = server.state.nextCommentId++;
        c.post_id = (int) post.id;
        c.content = text;
        // created_at is in whole seconds since the epoch.
        c.created_at = System.currentTimeMillis() / 1000;
        c.user = new CommentModel.User();
        c.user.id = author.profile.id;
        c.user.username = author.profile.username;
        // computeIfAbsent makes the post's list on its first comment; a post that never had one
        // has no entry.
        server.state.postComments.computeIfAbsent(c.post_id, k -> new ArrayList<>()).add(c);
        // The count on the post is raised by hand so it matches the seeded list.
        post.commentCount++;
    }

    /** Home with the account signed in. */
    private static MainActivity home(State.Account me) {
        // Signing in first makes MainActivity open on home rather than onboarding.
        App.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.waitUntil(() -> top(main) instanceof HomeFragment);
        return main;
    }

    /** Home's centre menu: its post button opens the post form. */
    private static PostActivity openPostForm(MainActivity main) {
        // The post button sits in home's centre menu, which has to be opened before imgPost can be
        // clicked.
        main.findViewById(R.id.iv_home_live_now).performClick();
        main.findViewById(R.id.imgPost).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PostActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is used to build the activity because Robolectric records the start
        // but does not launch the activity.
        PostActivity post = Robolectric.buildActivity(PostActivity.class, started).setup().get();
        App.waitUntil(() -> post.findViewById(R.id.edtPostMessage) != null);
        return post;
    }

    /** Types into the post text; the form looks for a link once typing has paused a second. */
    private static void type(Activity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edtPostMessage)).setText(text);
        // The real sleep lets wall-clock time pass; idleFor then moves the main looper 1100 ms
        // forward, past the one-second pause, so the delayed link lookup runs.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** "Select from gallery" in the photo dialog; the picker returns the pictures on the device. */
    private static void pickFromGallery(Activity activity) {
        // The photo dialog opens after the attach click, so this waits until findDialog sees it.
        App.waitUntil(() -> findDialog(((PostActivity) activity).getSupportFragmentManager()) != null);
        DialogFragment dialog = findDialog(((PostActivity) activity).getSupportFragmentManager());
        dialog.getDialog().findViewById(R.id.tv_select_from_gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is built without user input, and whatever result it sets is passed back to
        // the form.
        Activity album = Robolectric.buildActivity(AlbumSelectActivity.class, picker).setup().get();
        shadowOf(activity).receiveResult(picker, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // Idling lets the form handle the picked photos before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the dialogs on screen. */
    private static String shownDialogText() {
        StringBuilder text = new StringBuilder();
        // Only dialogs still showing are read, since the shown-dialog list can also hold ones
        // already dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) text.append(App.visibleText(d.getWindow().getDecorView()));
        }
        return text.toString();
    }

    /** Taps the comment button of the post on top; the comments dialog opens. */
    private static Dialog openComments(MainActivity main) {
        // This uses the comment button on the fragment on top, so the post's page must already be
        // open.
        top(main).getView().findViewById(R.id.btnComment).performClick();
        App.waitUntil(() -> findDialog(main.getSupportFragmentManager()) instanceof CommentDialogFragment);
        return findDialog(main.getSupportFragmentManager()).getDialog();
    }

    private static DialogFragment findDialog(FragmentManager fm) {
        // The search is depth-first: each fragment is checked first, then the child managers of
        // fragments that are added.
        for (Fragment f : fm.getFragments()) {
            // A DialogFragment counts only once its Dialog exists, so the lookup returns null
            // until the dialog is built.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return (DialogFragment) f;
            DialogFragment child = f.isAdded() ? findDialog(f.getChildFragmentManager()) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** A photo on the device's storage, where the gallery finds it. */
    private static void picture(String name, int color) throws Exception {
        // The public Pictures folder is where the gallery picker looks for images.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs makes the folder if it is not there yet.
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Picks one gallery photo, then closes the form with a back key press; the picked file must
     * still be in Pictures afterwards.
     */
    @Test
    public void galleryPhotosStayOnTheDeviceWhenThePostFormCloses() throws Exception {
        State.Account me = account(App.server(), "keeper");
        picture("keep.jpg", 0xFF33CC66);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PostActivity post = openPostForm(home(me));
        post.findViewById(R.id.llAddAttach).performClick();
        pickFromGallery(post);
        App.waitUntil(() -> ((RecyclerView) post.findViewById(R.id.recycler_view)).getAdapter().getItemCount() >= 1);

        // Both a down and an up event are sent so that a full back press reaches the activity.
        post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(post.isFinishing());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "keep.jpg").exists());
    }

    /**
     * Opens the likes dialog from the nearby feed, recreates the activity as a rotation would, and
     * expects the activity to survive without the likes dialog.
     */
    @Test
    public void turningThePhoneWithTheLikesOpenDoesNotCrash() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "turner");
        State.Account ann = account(server, "annliked");
        NearByModel p = post(server, ann, "Who likes this?", 0);
        server.state.postLikes.put((int) p.id, new LinkedHashSet<>(Collections.singleton(ann.profile.id)));
        p.likesOfPost = 1;
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(64.1, -21.9));
        App.signIn(me);
        // The controller is kept rather than just the activity, because recreate() is called on it
        // later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        App.waitUntil(() -> top(main) instanceof HomeFragment);
        main.findViewById(R.id.iv_home_near_by).performClick();
        App.waitUntil(() -> top(main) instanceof NearByFragment);
        row(main, "Who likes this?").findViewById(R.id.tvLikes).performClick();
        App.waitUntil(() -> findDialog(main.getSupportFragmentManager()) instanceof LikeDialogFragment);

        // After recreate(), screen.get() is the new activity; main still points at the old one.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.get().isFinishing());
        assertFalse(findDialog(screen.get().getSupportFragmentManager()) instanceof LikeDialogFragment);
    }

    /**
     * With no network the tapped like must switch back off; after the network returns and 1.5 s
     * pass, it must still be off, the count still 1, and the server must not hold the like.
     */
    @Test
    public void aLikeTappedOfflineIsTakenBackAndNotSentLater() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "offline");
        State.Account bob = account(server, "bobfog");
        NearByModel p = post(server, bob, "Fog over the hills", 0);
        server.state.postLikes.put((int) p.id, new LinkedHashSet<>(Collections.singleton(bob.profile.id)));
        p.likesOfPost = 1;
        MainActivity main = nearby(me);
        ToggleButton like = row(main, "Fog over the hills").findViewById(R.id.tgLike);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is saved so it can be put back later.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        like.performClick();
        App.waitUntil(() -> !like.isChecked());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The wait is measured in wall-clock time, giving the app time in which a late send would
        // reach the server.
        long settled = System.currentTimeMillis() + 1500;
        App.waitUntil(() -> System.currentTimeMillis() > settled);
        assertFalse(like.isChecked());
        // R.string.like with 1 is the count shown when only the seeded like remains.
        assertTrue(App.visibleText(row(main, "Fog over the hills")).contains(main.getString(R.string.like, 1)));
        assertFalse(server.state.postLikes.get((int) p.id).contains(me.profile.id));
    }

    /**
     * With no one signed in, the link first leads to onboarding; after logging in, the app must
     * still open the linked post.
     */
    @Test
    public void aPostLinkOpenedBeforeLoggingInOpensThatPostOnceLoggedIn() {
        StandInServer server = App.server();
        State.Account me = account(server, "latecomer");
        NearByModel p = post(server, account(server, "annfalls"), "Come see the falls", 0);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.rootUrl() + "/post/" + p.id));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // isResumed is awaited too, so the button's click handler is live before it is tapped.
        App.waitUntil(() -> top(main) instanceof OnBoardingFragment && top(main).isResumed());
        top(main).getView().findViewById(R.id.btnLogin).performClick();
        App.waitUntil(() -> top(main) instanceof LoginFragment && top(main).isResumed());
        View form = top(main).getView();
        ((EditText) form.findViewById(R.id.edtEmail)).setText(me.email);
        ((EditText) form.findViewById(R.id.edtPass)).setText("secret1");
        form.findViewById(R.id.btnLogin).performClick();
        App.waitUntil(() -> top(main) instanceof PostDetailsFragment && top(main).getView() != null
                && App.visibleText(top(main).getView()).contains("Come see the falls"));
    }

    /**
     * Opens a post by its link, then recreates the activity as a rotation would; the new activity
     * must not be finishing and must hold no PostDetailsFragment.
     */
    @Test
    public void turningThePhoneOnAPostDoesNotCrash() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "rotator");
        NearByModel p = post(server, account(server, "annturns"), "Seen from both sides", 0);
        App.signIn(me);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.rootUrl() + "/post/" + p.id));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, link).setup();
        App.waitUntil(() -> top(screen.get()) instanceof PostDetailsFragment && top(screen.get()).getView() != null);

        // recreate() tears the activity down and builds a new one; idling runs the work that
        // follows.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.get().isFinishing());
        assertTrue(screen.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PostDetailsFragment));
    }
}
