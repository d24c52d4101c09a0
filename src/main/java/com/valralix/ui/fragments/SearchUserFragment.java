/*
 * Searches users by keyword in pages of 12 and lists them. Text typed into the search field is
 * debounced by 300 ms and passed to onSearchTextChanged, which either resets the screen for empty
 * text or starts a search at page 0. Scrolling to the end of the list asks for the next page.
 * searchUsers records the keyword and page in fields and cancels the pending call; its response
 * either replaces the users list for page 0 or appends to it, and updateAdapter copies users into
 * a lazily created FriendAdapter. The page field is stepped back when a response carries no data
 * or a call fails without being cancelled.
 */
package com.valralix.ui.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.events.FriendAction;
import com.valralix.models.UserModel;
import com.valralix.models.response.SearchUserResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.FriendAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.KeyboardUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchUserFragment extends UserActionFragment implements OnItemClickListener {

    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnClose)
    ImageButton btnClose;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.view_empty_data)
    RelativeLayout viewEmptyData;
    @BindView(R.id.tv_empty_data)
    TextView tvEmptyData;

    private LinearLayoutManager layoutManager;
    private FriendAdapter adapter;

    private UserModel user;
    /**
     * Accumulates results across pages for the current keyword; cleared for page 0 and whenever
     * the query is emptied or closed.
     */
    private List<UserModel> users = new ArrayList<>();
    /**
     * The latest search request; cancelled when a new search starts or the query is cleared.
     */
    private Call<SearchUserResponse> searchCall;
    /**
     * Holds the text-change subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Zero-based page of the last request; the offset sent is page * 12.
     */
    private int page;
    /**
     * Keyword of the last request, reused when scrolling loads the next page.
     */
    private String keyword;

    public static SearchUserFragment newInstance(UserModel user) {
        SearchUserFragment fragment = new SearchUserFragment();
        fragment.user = user;
        return fragment;
    }

    @Override
    protected void onCreateFragment(View root) {
        ButterKnife.bind(this, root);

        tvEmptyData.setText(R.string.no_data_user);
        recyclerView.setVisibility(View.GONE);
        viewEmptyData.setVisibility(View.VISIBLE);

        edtSearch.requestFocus();
        showDelayKeyboard(edtSearch, 0);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        observeSearchInput();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change hides the keyboard so it does not cover the list.
                hideKeyboard();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                // Loads more once the last visible row reaches the end and the list holds at least
                // 12 * (page + 1) items, meaning every page so far came back full. Example: on
                // page 0 with 12 rows, reaching the bottom requests page 1 at offset 12; with only
                // 7 rows, 7 is below 12 and nothing more is requested. Incrementing page first
                // raises the threshold to 24, so repeated scroll events before the reply do not
                // request page 1 again.
                if (pastVisiblesItems + visibleItemCount >= totalItemCount && totalItemCount >= 12 * (page + 1)) {
                    page++;
                    searchUsers(keyword, page);
                }
            }
        });
    }

    private void observeSearchInput() {
        // RxTextView emits the current text on subscription as well as each change. Timed debounce
        // delivers on a background scheduler, so observeOn brings values back to the main thread
        // where the views are touched. Subscribing on the main thread attaches the text watcher
        // from the UI thread.
        Disposable subscription = RxTextView.textChanges(edtSearch)
                .debounce(300, TimeUnit.MILLISECONDS)
                .map(SearchUserFragment::toText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTextChanged, SearchUserFragment::logSearchError);
        disposables.add(subscription);
    }

    private static String toText(CharSequence charSequence) throws Exception {
        return charSequence.toString();
    }

    /**
     * Empty text cancels any pending search, hides the list and close button, and clears the
     * results; any other text restarts the search at page 0.
     */
    private void onSearchTextChanged(String query) throws Exception {
        if (TextUtils.isEmpty(query)) {
            viewEmptyData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (searchCall != null) {
                searchCall.cancel();
            }
            btnClose.setVisibility(View.INVISIBLE);
            users.clear();
            updateAdapter();
        } else {
            viewEmptyData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);

            searchUsers(query, 0);
        }
    }

    /**
     * Errors from the text stream are only logged.
     */
    private static void logSearchError(Throwable throwable) throws Exception {
        Log.e("SearchUserFragment", "Search user observable throwable", throwable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    protected void fragmentDataSetChanged(String... changedIds) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void fragmentModelChanged(Object object, FriendAction event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAnimationStarted(boolean isEntering) {
        super.onAnimationStarted(isEntering);
        hideKeyboard();
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder holder, View view, int position, Object model, boolean longClick) {
        if (model instanceof UserModel) {
            UserModel user = (UserModel) model;
            switch (view.getId()) {
                case R.id.btn_follow:
                    processFollowAction(user);
                    return;
                case R.id.btn_friend:
                    checkFriendStatus(user);
                    return;
            }
            switchFragment(ProfileFragment.newInstance(user));
        }
    }

    @OnClick(R.id.btnClose)
    void onClickClose() {
        // Clearing the text also emits an empty value through the text stream, so after the
        // debounce onSearchTextChanged repeats the same reset.
        viewEmptyData.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        searchCall.cancel();
        edtSearch.setText("");
        btnClose.setVisibility(View.INVISIBLE);
        users.clear();
        updateAdapter();
    }

    @OnClick(R.id.iv_toolbar_back)
    void onBackPress() {
        // Hides the keyboard before leaving, since the field may still hold focus.
        KeyboardUtils.hideSoftKeyboard(edtSearch);
        finishFragment();
    }

    /**
     * Builds offset and limit from the page. Example: page 2 sends offset 24 and limit 12.
     */
    private void searchUsers(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;

        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("offset", String.valueOf(page * 12));
        params.put("limit", String.valueOf(12));

        if (searchCall != null) {
            manageCall(searchCall).cancel();
        }

        searchCall = ApiClient.getClientApi().searchUser(params);
        manageCall(searchCall).enqueue(new Callback<SearchUserResponse>() {
            @Override
            public void onResponse(Call<SearchUserResponse> call, Response<SearchUserResponse> response) {
                // A body without data undoes the page increment so the same page can be requested
                // again.
                if (response.body() == null || response.body().data == null) {
                    SearchUserFragment.this.page--;
                    return;
                }
                if (SearchUserFragment.this.users == null) {
                    SearchUserFragment.this.users = new ArrayList<>();
                }

                // This is the page argument of this request, not the field, so a later search
                // changing the field does not change whether this response clears the list.
                if (page == 0) {
                    SearchUserFragment.this.users.clear();
                }

                // Appends after the page 0 clear, so page 0 replaces the list and later pages
                // extend it.
                SearchUserFragment.this.users.addAll(response.body().data.users);
                updateAdapter();
            }

            @Override
            public void onFailure(Call<SearchUserResponse> call, Throwable throwable) {
                // Steps page back after a failure so the next scroll to the end asks for the same
                // page again.
                // Cancelled calls are expected whenever a newer search replaces one, so they are
                // not reported as errors and do not step the page back.
                if (!call.isCanceled()) {
                    SearchUserFragment.this.page--;
                    commonErrorRequest(throwable);
                }
            }
        });
    }

    /**
     * The first call creates the adapter and sets it on the RecyclerView; later calls refill and
     * notify the existing one.
     */
    private void updateAdapter() {
        if (users == null) {
            return;
        }
        boolean shouldUpdateAdapter = false;

        if (adapter == null) {
            shouldUpdateAdapter = true;
            adapter = new FriendAdapter(1);
            adapter.setOnItemClickListener(this);
        }
        adapter.clear();
        adapter.addAll(users);

        if (!shouldUpdateAdapter && adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_search_user;
    }

}
