package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.valralix.models.AdvertiseModel;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.models.gift.GiftModel;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.live.LiveVideoPlayerActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.NearByFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.SearchFragment;
import com.valralix.ui.fragments.SearchUserFragment;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.home.FeaturedFragment;
import com.valralix.ui.fragments.home.HomeLiveNowFragment;
import com.valralix.ui.fragments.myprofile.MyProfileFragment;
import com.valralix.ui.fragments.myprofile.ReceivedGiftsFragment;
import com.valralix.utils.LocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import stubserver.StandInServer;
import stubserver.State;

/** Home's featured and live-now tabs, discover, user search, nearby posts, my location. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    /** Each test starts the app as a new process does: no location provider is set up yet. */
    @Before
    public void freshProcess() {
        // Clears the static cached instance so that the next lookup builds a new one instead of
        // reusing one made in an earlier test, when permissions or the last known location may
        // have differed.
        ReflectionHelpers.setStaticField(LocationUtils.class, "mLocationUtil", null);
        // Accounts are kept, but featured ids, banners and sent gifts are emptied because tests
        // assert exact counts, such as two rows in featured or two users in discover.
        State state = App.server().state;
        state.featured.clear();
        state.banners.clear();
        state.sentGifts.clear();
        // Streams from earlier tests stay in the map but are switched off, so only the streams a
        // test marks live with isLive = 1 should count.
        state.liveStreams.values().forEach(s -> s.isLive = 0);
    }

    @Test
    public void browseFeaturedUsersAndBanners() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "fay");
        State.Account singer = account(server, "singer_sue");
        // Talent id 1 is expected to appear as the "#Singing" tag checked below.
        singer.profile.talentIds = new ArrayList<>(Arrays.asList(1));
        me.following.add(singer.profile.id);
        // fay and fan_fred both follow singer_sue, which gives the follower count 2 that the row
        // text must show right after "#Singing".
        account(server, "fan_fred").following.add(singer.profile.id);
        server.state.featured.add(singer.profile.id);
        AdvertiseModel ad = new AdvertiseModel();
        ad.id = 1;
        ad.image = server.rootUrl() + "/img/promo.png";
        ad.link = "http://127.0.0.1/promo";
        server.state.banners.add(ad);

        MainActivity activity = home(me);
        FeaturedFragment featured = page(activity, FeaturedFragment.class);
        RecyclerView list = featured.getView().findViewById(R.id.recycler_view);
        // The two items are the banner and singer_sue.
        App.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        String text = App.visibleText(list);
        assertTrue(text, text.contains("singer_sue") && text.contains("#Singing\n2\n"));
        App.screenshot(activity, "featured");

        // Child 0 is the banner; clicking it starts an activity whose data string is the ad's
        // link.
        list.getChildAt(0).performClick();
        assertEquals(ad.link, shadowOf(activity).getNextStartedActivity().getDataString());
        row(list, "singer_sue").performClick();
        // Tapping the user row opens a ProfileFragment, and the wait passes only once that profile
        // shows singer_sue.
        App.waitUntil(() -> top(activity) instanceof ProfileFragment && App.visibleText(top(activity).getView()).contains("singer_sue"));
    }

    @Test
    public void browseTheLiveNowList() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "liam");
        UserModel stream = live(server, account(server, "dj_dan"), "Morning jam", 7);

        MainActivity activity = home(me);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        RecyclerView list = page(activity, HomeLiveNowFragment.class).getView().findViewById(R.id.recycler_view);
        App.waitUntil(() -> App.visibleText(list).contains("dj_dan"));
        String text = App.visibleText(list);
        assertTrue(text, text.contains("Morning jam") && text.contains("7"));
        App.screenshot(activity, "live-now");

        row(list, "dj_dan").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // live() sets uuid to "live-" plus the owner's id, so the player must receive exactly that
        // value.
        assertEquals(stream.uuid, started.getStringExtra("STREAM_ID"));
    }

    @Test
    public void discoverUsersByTypeTimeAndTalent() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "dana");
        State.Account rich = account(server, "rich_rob"), famous = account(server, "famous_fiona"), cook = account(server, "cook_carl");
        cook.profile.talentIds = new ArrayList<>(Arrays.asList(4));
        // By gift(), a Heart (id 2) is sent as 2 × 5 = 10 diamonds and a Rose (id 1) as 5 × 1 = 5.
        // famous_fiona gets 10 today. cook_carl gets 5 today and another 10 three days ago.
        gift(server, rich, famous, 2, 0);
        gift(server, rich, cook, 1, 0);
        gift(server, rich, cook, 2, 3);

        MainActivity activity = home(me);
        activity.findViewById(R.id.iv_home_search).performClick();
        App.waitUntil(() -> top(activity) instanceof SearchFragment);
        View screen = top(activity).getView();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        App.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // With the default time range the three-day-old gift is left out, so the ranking is
        // famous_fiona 10, then cook_carl 5.
        assertTrue(App.visibleText(list), App.visibleText(list).matches("(?s)1\nfamous_fiona\n10\n2\ncook_carl\n5\n.*"));
        App.screenshot(activity, "discover");

        filter(screen, R.id.filterView, "Sent").performClick();
        // Ranked by what was sent today, rich_rob has 10 + 5 = 15.
        App.waitUntil(() -> App.visibleText(list).matches("(?s)1\nrich_rob\n15\n.*"));

        filter(screen, R.id.filterView, "Country").performClick();
        Spinner talents = screen.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, talents.getVisibility());
        // Every account here has country "VN". Index 3 is expected to be talent id 4, the talent
        // only cook_carl has, so he alone stays with today's 5.
        talents.setSelection(3);
        App.waitUntil(() -> App.visibleText(list).matches("(?s)1\ncook_carl\n5\n"));
        filter(screen, R.id.filterDateView, "Last 7 days").performClick();
        // Widening the range to seven days adds the 10 from three days ago: 5 + 10 = 15.
        App.waitUntil(() -> App.visibleText(list).matches("(?s)1\ncook_carl\n15\n"));
    }

    @Test
    public void searchUsersByKeyword() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "sam");
        account(server, "annabel");
        account(server, "joanna");
        account(server, "boris");

        MainActivity activity = home(me);
        activity.findViewById(R.id.btnSearch).performClick();
        App.waitUntil(() -> top(activity) instanceof SearchUserFragment);
        View screen = top(activity).getView();
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("ANNA");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        App.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String text = App.visibleText(list);
        assertTrue(text, text.contains("annabel") && text.contains("joanna") && !text.contains("boris"));
        App.screenshot(activity, "search");

        screen.findViewById(R.id.btnClose).performClick();
        // Closing the search empties the list and shows the empty-data view.
        App.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_empty_data).getVisibility());
    }

    @Test
    public void browseNearbyPosts() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "nina");
        State.Account other = account(server, "neighbour_ned");
        // Hanoi is far from the device location set below, and the corner post is about 1.1 km
        // north and 1.1 km east of it.
        post(server, other, "Far away in Hanoi", 21.03, 105.85);
        post(server, other, "Coffee around the corner", 10.78, 106.70);
        // A post created without coordinates must be left out, so only two rows are expected.
        server.state.addPost(other, "A post with no place");
        allowLocation();
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(10.77, 106.69));

        MainActivity activity = home(me);
        activity.findViewById(R.id.iv_home_near_by).performClick();
        App.waitUntil(() -> top(activity) instanceof NearByFragment);
        RecyclerView list = top(activity).getView().findViewById(R.id.recycler_view);
        App.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        App.screenshot(activity, "nearby");
        String text = App.visibleText(list);
        // Nearer posts come first. From 10.77, 106.69 to 10.78, 106.70 the distance is about
        // √(1.11² + 1.09²) ≈ 1.56 km, shown as "1.6 km".
        assertTrue(text, text.indexOf("Coffee around the corner") < text.indexOf("Far away in Hanoi"));
        assertTrue(text, text.contains("1.6 km") && !text.contains("no place"));
    }

    @Test
    public void reportMyLocation() {
        StandInServer server = App.server();
        State.Account me = account(server, "lou");
        allowLocation();
        MainActivity activity = home(me);

        // Unlike the nearby tests, this sends a live location update after the activity is up
        // rather than setting a last known location beforehand.
        shadowOf(locationManager()).simulateLocation(place(48.85, 2.35));
        App.waitUntil(() -> me.profile.lat == 48.85);
        assertEquals(2.35, me.profile.lng, 1e-9);
        // The country code account() set to "VN" must be replaced by the device's default locale
        // country.
        assertEquals(Locale.getDefault().getISO3Country(), me.profile.countryCode);
        assertFalse(activity.isFinishing());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void featuredAndLiveNowLoadTheirNextPageOnScroll() {
        StandInServer server = App.server();
        State.Account me = account(server, "paula");
        // Thirteen accounts are each featured and live, one more than the page size of 12 these
        // lists are expected to use; stream i has i viewers.
        for (int i = 1; i <= 13; i++) {
            State.Account a = account(server, "pager" + i);
            server.state.featured.add(a.profile.id);
            live(server, a, "Stream " + i, i);
        }
        MainActivity activity = home(me);
        RecyclerView featured = page(activity, FeaturedFragment.class).getView().findViewById(R.id.recycler_view);
        App.waitUntil(() -> featured.getAdapter().getItemCount() == 12);
        featured.scrollBy(0, 100000);
        // Scrolling past the end must fetch the second page, which holds the thirteenth featured
        // user.
        App.waitUntil(() -> featured.getAdapter().getItemCount() == 13);

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        RecyclerView live = page(activity, HomeLiveNowFragment.class).getView().findViewById(R.id.recycler_view);
        App.waitUntil(() -> live.getAdapter().getItemCount() == 13);
        live.scrollBy(0, 100000);
        App.waitUntil(() -> live.getAdapter().getItemCount() == 14);
        live.scrollBy(0, 100000);
        // A second scroll must bring pager1, the stream with a single viewer, into view.
        App.waitUntil(() -> App.visibleText(live).contains("pager1\n"));
    }

    @Test
    public void anEmptyLiveNowListLeadsToFeatured() {
        MainActivity activity = home(account(App.server(), "ella"));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        View screen = page(activity, HomeLiveNowFragment.class).getView();
        App.waitUntil(() -> screen.findViewById(R.id.view_empty_data).getVisibility() == View.VISIBLE);
        // Tapping the empty-data text must switch the tabs to featured.
        screen.findViewById(R.id.tv_empty_data).performClick();
        App.waitUntil(() -> tabs.getSelectedTabPosition() == 1);
    }

    @Test
    public void theLiveNowBannerAndDistancesFollowTheServerAndMyLocation() {
        StandInServer server = App.server();
        State.Account me = account(server, "bea");
        UserModel stream = live(server, account(server, "hiker_hal"), "Up the hill", 3);
        // The stream sits 0.03° of latitude north of the location simulated below.
        stream.lat = 10.80;
        stream.lng = 106.70;
        AdvertiseModel ad = new AdvertiseModel();
        ad.image = server.rootUrl() + "/img/live-promo.png";
        ad.link = "http://127.0.0.1/live-promo";
        server.state.banners.add(ad);
        allowLocation();

        MainActivity activity = home(me);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        RecyclerView list = page(activity, HomeLiveNowFragment.class).getView().findViewById(R.id.recycler_view);
        // Waiting for a laid-out first child ensures the banner row can take the click below.
        App.waitUntil(() -> App.visibleText(list).contains("hiker_hal\n") && list.getChildAt(0).getHeight() > 0);
        // With no known device location, the distance is shown as "---".
        assertTrue(App.visibleText(row(list, "hiker_hal")).contains("---"));
        list.getChildAt(0).performClick();
        assertEquals(ad.link, shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(locationManager()).simulateLocation(place(10.77, 106.70));
        // 0.03° of latitude is about 3.34 km, shown as "3.3 km".
        App.waitUntil(() -> App.visibleText(row(list, "hiker_hal")).contains("3.3 km"));
    }

    @Test
    public void aLoadMoreListLoadsItsSecondPageOnScroll() {
        StandInServer server = App.server();
        State.Account me = account(server, "gina");
        State.Account fan = account(server, "generous_gus");
        // Thirteen gifts are one more than the first page of 12, so the received-gifts list has to
        // page.
        for (int i = 0; i < 13; i++) gift(server, fan, me, 1, 0);
        MainActivity activity = home(me);
        activity.findViewById(R.id.btnAvatar).performClick();
        App.waitUntil(() -> top(activity) instanceof MyProfileFragment);
        RecyclerView menu = top(activity).getView().findViewById(R.id.recyclerView);
        // The menu is scrolled 200 pixels per check until the "Received gifts" row is laid out.
        App.waitUntil(() -> { menu.scrollBy(0, 200); return App.visibleText(menu).contains("Received gifts"); });
        row(menu, "Received gifts").performClick();
        App.waitUntil(() -> top(activity) instanceof ReceivedGiftsFragment);
        RecyclerView gifts = top(activity).getView().findViewById(R.id.recycler_view);
        App.waitUntil(() -> gifts.getAdapter().getItemCount() == 12);
        gifts.scrollBy(0, 100000);
        App.waitUntil(() -> gifts.getAdapter().getItemCount() == 13);
    }

    // ---- helpers: the server's data and the way a user gets around ----

    private static State.Account account(StandInServer server, String name) {
        // Every account shares the password "secret1" and is set to country "VN", which the
        // Country filter in discover depends on.
        State.Account a = server.state.createAccount(name, name + "@example.org", "secret1");
        a.profile.countryCode = "VN";
        return a;
    }

    /** The account's stream, live now with that many viewers. */
    private static UserModel live(StandInServer server, State.Account owner, String title, int viewers) {
        UserModel s = new UserModel();
        // The uuid is derived from the owner's id, so each account has at most one stream in the
        // map, and a second call for the same owner replaces the first.
        s.uuid = "live-" + owner.profile.id;
        s.id = owner.profile.id;
        s.userId = owner.profile.id;
        s.username = owner.profile.username;
        s.level = owner.profile.level;
        s.content = title;
        s.viewNow = viewers;
        s.isLive = 1;
        server.state.liveStreams.put(s.uuid, s);
        return s;
    }

    /** A gift sent daysAgo days ago (Rose costs 1 diamond, Heart 5). */
    private static void gift(StandInServer server, State.Account from, State.Account to, int giftId, int daysAgo) {
        State.SentGift g = new State.SentGift();
        g.senderId = from.profile.id;
        g.receiverId = to.profile.id;
        // If no gift in the server's catalogue has giftId, g.gift stays null.
        for (GiftModel m : server.state.gifts) if (m.id == giftId) g.gift = m;
        // Hearts (id 2) go as 2, anything else as 5. With the costs above, every call is worth 10
        // diamonds for a Heart and 5 for a Rose.
        g.quantity = giftId == 2 ? 2 : 5;
        // createdAt is in seconds. 86400L makes the product a long, so 3 days gives 259200 seconds
        // before now.
        g.createdAt = System.currentTimeMillis() / 1000 - daysAgo * 86400L;
        server.state.sentGifts.add(g);
    }

    private static NearByModel post(StandInServer server, State.Account author, String text, double lat, double lng) {
        // addPost alone leaves a post without a place; this helper sets its coordinates
        // afterwards.
        NearByModel p = server.state.addPost(author, text);
        p.latitude = lat;
        p.longitude = lng;
        return p;
    }

    private static Location place(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // A current timestamp makes the fix look fresh rather than old.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The user has granted the app the location permission. */
    private static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static MainActivity home(State.Account me) {
        // Sign-in comes before the activity is built, so MainActivity starts signed in and lands
        // on home.
        App.signIn(me);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.waitUntil(() -> top(activity) instanceof HomeFragment);
        return activity;
    }

    private static BaseFragment top(MainActivity activity) {
        // Reads the navigator's current fragment, which is the screen the user sees.
        return activity.getNavigator().getCurrentFragment();
    }

    /** One of home's two tabs. */
    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Only valid while home is on top, because the cast expects a HomeFragment. It searches
        // home's child fragments and returns the first one of the requested type.
        for (Fragment f : ((HomeFragment) top(activity)).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The shown row of the list that holds the text. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found, and the
        // first row whose text contains the given text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.visibleText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in\n" + App.visibleText(list));
    }

    /** The item of a filter row (FilterView or FilterDateView) with that label. */
    private static View filter(View screen, int rowId, String label) {
        // The items sit under llRootView inside the filter row. Matching is by contains, so the
        // first item whose label includes the text is returned.
        ViewGroup items = screen.findViewById(rowId).findViewById(R.id.llRootView);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (App.visibleText(items.getChildAt(i)).contains(label)) return items.getChildAt(i);
        }
        throw new AssertionError("no filter " + label + " in\n" + App.visibleText(items));
    }

    @Test
    public void aNearbyPostFromAYearAgoShowsItsDate() throws Exception {
        StandInServer server = App.server();
        State.Account me = account(server, "yuri");
        java.util.Calendar yearAgo = java.util.Calendar.getInstance();
        yearAgo.add(java.util.Calendar.YEAR, -1);
        NearByModel old = post(server, account(server, "old_olga"), "Last year's harvest", 10.78, 106.70);
        // The post's time is set in seconds to exactly one year back, the same instant formatted
        // in the expected text.
        old.createdAt = yearAgo.getTimeInMillis() / 1000;
        allowLocation();
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(10.77, 106.69));

        MainActivity activity = home(me);
        activity.findViewById(R.id.iv_home_near_by).performClick();
        App.waitUntil(() -> top(activity) instanceof NearByFragment);
        RecyclerView list = top(activity).getView().findViewById(R.id.recycler_view);
        App.waitUntil(() -> App.visibleText(list).contains("Last year's harvest"));
        String shown = App.visibleText(row(list, "Last year's harvest"));
        server.state.posts.remove((int) old.id);
        // The row should show the post's full date in the "MMM dd, yyyy" form for the default
        // locale.
        assertTrue(shown, shown.contains(new java.text.SimpleDateFormat("MMM dd, yyyy").format(yearAgo.getTime())));
    }
}
