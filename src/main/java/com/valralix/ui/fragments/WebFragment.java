/*
 * Shows a titled web page in a WebView. The title and URL come from arguments set by newInstance.
 * In-page links load in the same view, while mailto links go to an email app. Each onResume
 * reloads the URL behind a loading indicator, and that indicator is cleared when the page finishes
 * loading, when an error is reported, or when the user presses back.
 */
package com.valralix.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.ui.fragments.base.ToolbarFragment;

public class WebFragment extends ToolbarFragment {
    private static final String TAG = "WebFragment";
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";
    /**
     * Empty defaults make onResume skip loading when no URL was ever given.
     */
    public String title = "";
    public String url = "";
    @BindView(R.id.web_view)
    public WebView webView;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_web;
    }

    /**
     * title and url are set as plain fields and also kept in the arguments, so a fragment rebuilt
     * through the no-argument constructor restores them in onCreateFragment.
     */
    public static WebFragment newInstance(String title, String url) {
        WebFragment fragment = new WebFragment();
        fragment.title = title;
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateFragment(View view) {
        Bundle args = getArguments();
        if (args != null) {
            // Argument values take priority, and the current field value is the fallback when a
            // key is absent.
            title = args.getString(ARG_TITLE, title);
            url = args.getString(ARG_URL, url);
        }
        getTitleHeaderView().setText(title);
        getLeftIconHeaderView().setOnClickListener(this::onBackClick);

        // webView is null until this bind call, so it must run before any settings are applied.
        ButterKnife.bind(this, view);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // JavaScript is enabled for every page loaded here, including pages reached through links.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A mailto link is handed to an email app through ACTION_SENDTO. When no app can
                // take it, the link is dropped and nothing loads.
                if (url.startsWith("mailto:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // no email app available
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that the URL has been handled here, so the
                // WebView does not load it a second time on its own.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback also fires for failed sub-resources, so the loading indicator can
                // be hidden before the main page is done.
                super.onReceivedError(view, request, error);
                hideLoading();
            }
        });
    }

    private void onBackClick(View view) {
        finishFragment();
    }

    @Override
    protected void onKeyBackPress() {
        // The loading indicator is hidden before the base class handles back, so it cannot outlive
        // the page.
        hideLoading();
        super.onKeyBackPress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page reloads on every resume, including returns from another screen, and the in-page
        // history is not kept.
        if (!TextUtils.isEmpty(url)) {
            showLoading();
            webView.loadUrl(url);
        }
    }
}
