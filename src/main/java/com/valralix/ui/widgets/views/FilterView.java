/*
 * Shows a horizontally scrollable strip of four icon filters, with one selected at a time. After
 * construction binds hsvRootView and llRootView, populateItems builds one FilterItemView per
 * FilterItem, selects the first and posts a scroll back to the start. Clicks go through
 * onItemClicked, which moves the selection, scrolls the strip when the first or last entry is
 * chosen, and then reports the item to the registered OnFilterItemSelectedListener.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends LinearLayout {

    public FilterView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @BindView(R.id.hsvRootView) HorizontalScrollView hsvRootView;
    @BindView(R.id.llRootView) LinearLayout llRootView;

    private List<FilterItem> items = new ArrayList<>();
    private FilterItemView selectedItemView;
    private OnFilterItemSelectedListener itemSelectedListener;

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        context.obtainStyledAttributes(attrs, R.styleable.FilterView).recycle();
        LayoutInflater.from(context).inflate(R.layout.filter_view, this, true);
        ButterKnife.bind(this);
    }

    public void populateItems() {
        items.clear();
        // List order is display order: RECEIVED at index 0 becomes the initial selection, and
        // TALENTS, shown with the country label, is the rightmost child.
        items.add(new FilterItem(getResources().getString(R.string.filter_received), R.drawable.ranking_coin_selector, FilterItem.Type.RECEIVED));
        items.add(new FilterItem(getResources().getString(R.string.filter_sent), R.drawable.ranking_diamond_selector, FilterItem.Type.SENT));
        items.add(new FilterItem(getResources().getString(R.string.filter_likes), R.drawable.ranking_heart_selector, FilterItem.Type.LIKES));
        items.add(new FilterItem(getResources().getString(R.string.filter_country), R.drawable.ranking_country_selector, FilterItem.Type.TALENTS));

        // Clearing the list and the container makes a repeated call rebuild the row instead of
        // adding a second set.
        llRootView.removeAllViews();
        for (int i = 0 ; i < items.size() ; i++) {
            final FilterItem item = items.get(i);
            final FilterItemView view = new FilterItemView(getContext());
            view.setData(item);
            view.setOnClickListener(v -> onItemClicked(view, item, v));
            llRootView.addView(view);

            if (i == 0) {
                selectedItemView = view;
                view.setSelected(true);
            }
        }


        // new Handler() binds to the calling thread's Looper, so populateItems must run on a
        // thread that has one. The 0 ms post defers the scroll until the current message has
        // finished, after the new children have been added.
        Handler handler = new Handler();
        // Scroll to the begin of list
        handler.postDelayed(() -> {
            scrollToStart();
        }, 0);
    }


    private void onItemClicked(FilterItemView itemView, FilterItem item, View view) {
        // A repeated click on the current item is ignored, which also skips the scrolling and the
        // listener call.
        if (selectedItemView != null && selectedItemView.equals(itemView)) {
            return;
        }

        if (selectedItemView != null) {
            selectedItemView.setSelected(false);
        }
        selectedItemView = itemView;
        itemView.setSelected(true);

        // Selecting TALENTS, the last child, posts a full scroll to the right. RECEIVED, the first
        // child, scrolls back to x = 0. SENT and LIKES leave the scroll position as it is.
        if (selectedItemView.getFilterItem().type == FilterItem.Type.TALENTS) {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                scrollToEnd();
            }, 0);

        } else if (selectedItemView.getFilterItem().type == FilterItem.Type.RECEIVED) {
            hsvRootView.smoothScrollTo(0,0);
        }

        // The listener fires after the selection change and the scroll requests, and never for the
        // initial selection made by populateItems.
        if (itemSelectedListener != null) {
            itemSelectedListener.onFilterItemSelected(item);
        }
    }

    private void scrollToEnd() {
        // fullScroll(FOCUS_RIGHT) jumps to the right end of the strip's content.
        hsvRootView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    private void scrollToStart() {
        hsvRootView.smoothScrollTo(0,0);
    }

    public void setOnFilterItemSelectedListener(OnFilterItemSelectedListener onFilterItemSelectedListener) {
        this.itemSelectedListener = onFilterItemSelectedListener;
    }



    public interface OnFilterItemSelectedListener {
        void onFilterItemSelected(FilterItem item);
    }

    public FilterItemView getFilterItemViewSelected() {
        return selectedItemView;
    }
}
