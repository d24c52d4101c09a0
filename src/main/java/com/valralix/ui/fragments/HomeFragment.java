/*
 * Builds the home screen: a two-page tab pager of live-now and featured pages, plus start-up work.
 * On creation it binds views, asks the host activity to run its pending action, sends this
 * device's ID and push token to the server, starts the socket sync, saves talents into the local
 * table and registers with EventBus. When the entry animation starts and an update is requested,
 * it shows a loading indicator and loads the profile, countries and gifts in parallel into
 * SessionManager.CURRENT. The indicator is hidden only after handleProgressVisibility has been
 * called twice, whether by the combined load finishing or by posted EventBus events.
 */
package com.valralix.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valralix.R;
import com.valralix.models.CountryModel;
import com.valralix.models.TalentModel;
import com.valralix.models.UserModel;
import com.valralix.models.events.EventBusEvent;
import com.valralix.models.gift.GiftListResponse;
import com.valralix.models.message.database.ValraLixDatabaseHelper;
import com.valralix.models.message.database.models.TalentDBModel;
import com.valralix.models.message.socket.SynDataBySocket;
import com.valralix.models.response.CountryResponse;
import com.valralix.models.response.ProfileResponse;
import com.valralix.models.response.TalentsResponse;
import com.valralix.services.ApiClient;
import com.valralix.data.session.SessionManager;
import com.valralix.ui.fragments.base.BaseAppFragment;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment;
import com.valralix.ui.fragments.home.FeaturedFragment;
import com.valralix.ui.fragments.home.HomeLiveNowFragment;
import com.valralix.utils.RetrofitEmptyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class HomeFragment extends BaseHeLoBottomViewFragment {
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    protected ViewPager viewPager;

    @BindView(R.id.tvHostEnvironment)
    TextView tvHostEnvironment;

    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    /**
     * Holds the binding made in onCreateView so that onDestroyView can release it.
     */
    Unbinder unbinder;

    @Override
    protected void onCreateFragment(View v) {
        ButterKnife.bind(this, v);

        getBaseActivity().runPendingAction();

        tvHostEnvironment.setVisibility(View.GONE);
        openConversations();

        // setupWithViewPager builds one tab per adapter page, titled by getPageTitle.
        // setCurrentItem(1) opens on the featured page, because position 1 is FeaturedFragment in
        // HomePagerAdapter.
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(1);
        // This listener is added after setCurrentItem(1), so the first jump to the featured page
        // does not send a tracking event.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Called when a tab gets selected: track it and smooth-scroll the pager to it
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 1 match HomePagerAdapter's live-now and featured pages; no other
                // position sends an event.
                if(tab.getPosition() == 0){
                    getMixpanelManager().trackEvent("Homepage live now clicked");
                }else if(tab.getPosition() == 1){
                    getMixpanelManager().trackEvent("Homepage featured clicked");
                }
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });


        // Apply the medium font to the text views of both tabs
        ViewGroup tl_l = ((ViewGroup) tabLayout.getChildAt(0));
        // The TabLayout's first child is the strip that holds one view per tab. The bound of 2
        // matches HomePagerAdapter.getCount(), so a change to the page count needs this bound
        // changed too, or getChildAt returns null for a missing tab.
        for (int k = 0; k < 2; k++) {
            ViewGroup tab = (ViewGroup) tl_l.getChildAt(k);
            int tabChildCount = tab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = tab.getChildAt(i);
                // Only TextView children get the font; any other child of the tab view is left as
                // it is.
                if (tabViewChild instanceof TextView) {
                    CalligraphyUtils.applyFontToTextView(getContext(), ((TextView) tabViewChild), "fonts/Roboto-Medium.ttf");
                }
            }
        }

        SynDataBySocket synDataBySocket = SynDataBySocket.getInstance();
        synDataBySocket.initSocket();
        loadTalents();
        getMixpanelManager().trackEvent("Homepage visited");
        // Paired with the unregister in onDestroy rather than onDestroyView, so events keep
        // reaching handleProgressVisibility while the view is torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("HardwareIds")
    protected void openConversations() {
        // A JSONException from put is only logged, and the body is still sent with whatever keys
        // were added before it.
        JSONObject params = new JSONObject();
        try {
            // ANDROID_ID is a per-device hardware identifier; the HardwareIds lint warning is
            // suppressed on this method for this reason.
            params.put("device_id",  Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("device_os","android");
            params.put("token", FirebaseInstanceId.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), params.toString());
        // The result goes to RetrofitEmptyCallback, and nothing here waits on it or reacts to it.
        manageCall(ApiClient.getClientApi().setDeviceToken(body)).enqueue(new RetrofitEmptyCallback<>());
    }

    @Override
    protected void onAnimationStarted(boolean needUpdate) {
        super.onAnimationStarted(needUpdate);
        if (needUpdate) {
            showLoading();
            // whenAll completes only when all three tasks have finished. It faults if any of them
            // fails, and Bolts wraps more than one failure in an AggregateException. The requests
            // that did succeed have still written their data to SessionManager. Passing this ties
            // the gifts call to this fragment's manageCall.
            Task.whenAll(Arrays.asList(new Task<?>[]{loadProfile(), loadCountries(), loadGifts(this)})).continueWith((Task<Void> task) -> {
                if (isTaskFail(task)) {
                    showAlert(task.getError());
                    getMixpanelManager().trackError(task.getError().getMessage(), HomeFragment.this.getClass().getSimpleName().concat("onAnimationStarted: ").concat(task.getError().getMessage()));
                }
                // Runs after both success and failure, and counts as one of the two calls needed
                // to hide the loading indicator.
                handleProgressVisibility(null);
                return null;
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAnimationEnded(boolean needUpdate) {
        super.onAnimationEnded(needUpdate);
        // appBarLayout is set to null by unbind, so the animation can end after the view is gone.
        if (needUpdate && appBarLayout != null) {
            // Expand the app bar, animated
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTabState(2);
    }

    /**
     * Wraps the enqueued call in a Bolts task. It succeeds only when the body and its data are
     * both non-null: it then stores the user and calls loadAvatar. An empty body or a missing data
     * field fails with the HTTP reason phrase from response.message().
     */
    public Task<Void> loadProfile() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        Call<ProfileResponse> call = manageCall(ApiClient.getClientApi().getProfile());
        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                ProfileResponse profileResponse = response.body();
                if (profileResponse != null && profileResponse.data != null) {

                    UserModel user = profileResponse.data;
                    SessionManager.CURRENT.setUser(user);
                    loadAvatar();
                    // trySet calls take effect only for the first completion, so a later attempt
                    // to complete the task is ignored instead of throwing.
                    taskSource.trySetResult((Void) null);
                } else {
                    taskSource.trySetError(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                taskSource.trySetError(new Exception(t));
            }
        });

        return taskSource.getTask();
    }

    private Task<Void> loadCountries() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        Call<CountryResponse> call = manageCall(ApiClient.getClientApi().getCountries());
        call.enqueue(new Callback<CountryResponse>() {
            @Override
            public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
                CountryResponse countryResponse = response.body();
                // Success here is decided by the response's own isSuccess flag, not only by the
                // HTTP status.
                if (countryResponse != null && countryResponse.isSuccess()) {

                    ArrayList<CountryModel> countries = countryResponse.data.countries;
                    SessionManager.CURRENT.setCountries(countries);
                    taskSource.trySetResult((Void) null);
                } else {
                    taskSource.trySetError(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<CountryResponse> call, Throwable t) {
                taskSource.trySetError(new Exception(t));
            }
        });

        return taskSource.getTask();
    }

    /**
     * Static, so other screens can load gifts too. With a null fragment the raw call is enqueued
     * without manageCall.
     */
    public static Task<Void> loadGifts(BaseAppFragment context) {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        Call<GiftListResponse> call = ApiClient.getClientApi().getListGift();
        if (context != null) {
            call = context.manageCall(call);
        }
        call.enqueue(new Callback<GiftListResponse>() {
            @Override
            public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                GiftListResponse giftListResponse = response.body();
                if (giftListResponse != null && giftListResponse.isSuccess()) {
                    // Categories and gifts are assigned one after the other, so a reader in
                    // between can see new categories alongside old gifts.
                    SessionManager.CURRENT.giftCategories = giftListResponse.data.categories;
                    SessionManager.CURRENT.gifts = giftListResponse.data.gifts;
                    taskSource.trySetResult((Void) null);
                } else {
                    taskSource.trySetError(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<GiftListResponse> call, Throwable t) {
                taskSource.trySetError(new Exception(t));
            }
        });

        return taskSource.getTask();
    }

    /**
     * FragmentPagerAdapter keeps the pages it has created in the child fragment manager, so
     * getItem runs only when a page is first needed. Position 0 gives live-now, and every other
     * position gives featured.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        // Page fragment for the given position
        @Override
        public Fragment getItem(int position) {
            Fragment frag;
            if (position == 0) {
                frag = new HomeLiveNowFragment();
            } else {
                frag = new FeaturedFragment();
            }
            return frag;
        }

        // Number of pages
        @Override
        public int getCount() {
            return 2;
        }

        // Tab title for the given position
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getString(R.string.tab_live_now) :
                    getString(R.string.tab_featured);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is stored for onDestroyView, which clears the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }




    /**
     * Turns each returned talent into a TalentDBModel holding only its id and name, and inserts it
     * into TALENT_TABLE. onCreateFragment starts this call but does not use the returned task.
     */
    private Task<Void> loadTalents() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        Call<TalentsResponse> call = manageCall(ApiClient.getClientApi().getTalents());
        call.enqueue(new Callback<TalentsResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<TalentsResponse> call, Response<TalentsResponse> response) {
                TalentsResponse talentsResponse = response.body();
                if (talentsResponse != null) {
                    // A successful response whose talent list is null goes to the error branch
                    // along with any failed response.
                    if (talentsResponse.isSuccess() && talentsResponse.data.talents != null) {
                        final List<TalentDBModel> list = new ArrayList<>();
                        for (TalentModel item : talentsResponse.data.talents) {
                            TalentDBModel dbModel = new TalentDBModel();
                            dbModel.id = item.id;
                            dbModel.name = item.name;
                            list.add(dbModel);
                            ValraLixDatabaseHelper.TALENT_TABLE.insert(list);
                        }
                    } else {
                        taskSource.trySetError(new Exception(talentsResponse.message));
                    }
                }
                // If the error branch ran, the task is already faulted and this call has no
                // effect. A null body skips both branches and ends here as a success.
                taskSource.trySetResult((Void) null);

            }

            @Override
            public void onFailure(Call<TalentsResponse> call, Throwable t) {
                taskSource.trySetError(new Exception(t));
            }
        });

        return taskSource.getTask();
    }

    /** The empty live-now text leads to the featured page (position 1 of HomePagerAdapter). */
    public void onEmptyLiveNowClicked() {
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Only ever increased, never reset, so once two calls have happened every later call hides the
     * loading indicator again.
     */
    private int loadCount = 0;
    /**
     * Any posted EventBusEvent counts, and the combined load calls this directly with null. Worked
     * example: the first call sets loadCount to 1 and does nothing; the second sets it to 2 and
     * calls hideLoading.
     */
    @Subscribe
    public void handleProgressVisibility(EventBusEvent event) {
        loadCount++;
        if (loadCount >= 2) {
            hideLoading();
        }
    }
}
