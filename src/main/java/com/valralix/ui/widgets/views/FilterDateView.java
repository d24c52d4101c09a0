/*
 * Shows a row of three date-range choices (today, last 7 days, last 30 days) and keeps one of them
 * selected. The constructors inflate the layout and bind llRootView. populateItems must then be
 * called to build one FilterDateItemView per choice and mark the first as selected, without
 * notifying anyone. Each later click goes through onItemClicked, which moves the selection and
 * reports the chosen FilterDateItem to the listener set with setOnFilterDateItemSelectedListener.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.FilterDateItem;

import java.util.ArrayList;
import java.util.List;

public class FilterDateView extends LinearLayout {

    public FilterDateView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public FilterDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public FilterDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @BindView(R.id.llRootView) LinearLayout llRootView;

    /**
     * Rebuilt from scratch by populateItems; the order of this list is the order of the child
     * views.
     */
    private List<FilterDateItem> items = new ArrayList<>();
    /**
     * The view currently shown as selected; null until populateItems runs, and reset to the first
     * child on every repopulation.
     */
    private FilterDateItemView selectedItemView;
    private OnFilterDateItemSelectedListener itemSelectedListener;

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // The TypedArray is recycled at once, as it must be after obtainStyledAttributes; no
        // attribute value is read from it.
        context.obtainStyledAttributes(attrs, R.styleable.FilterView).recycle();
        // attachToRoot is true, so the layout's views become children of this view, and only then
        // can ButterKnife.bind(this) find llRootView.
        LayoutInflater.from(context).inflate(R.layout.filter_date_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Clearing both the list and llRootView first means a repeated call replaces the row instead
     * of appending a second set. A repeated call also moves the selection back to the first item
     * without calling the listener.
     */
    public void populateItems() {
        items.clear();
        items.add(new FilterDateItem(getResources().getString(R.string.filter_date_today), FilterDateItem.Type.TODAY));
        items.add(new FilterDateItem(getResources().getString(R.string.filter_date_last_7_days), FilterDateItem.Type.LAST_7_DAYS));
        items.add(new FilterDateItem(getResources().getString(R.string.filter_date_last_30_days), FilterDateItem.Type.LAST_30_DAYS));

        llRootView.removeAllViews();
        for (int i = 0 ; i < items.size() ; i++) {
            final FilterDateItem item = items.get(i);
            final FilterDateItemView view = new FilterDateItemView(getContext());
            // Width 0 with weight 1 makes the three items share the row's width equally.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            view.setData(item);
            // The lambda captures this iteration's view and item, so each click reports its own
            // item.
            view.setOnClickListener(v -> onItemClicked(view, item, v));
            llRootView.addView(view);

            // Index 0 (today) starts selected.
            if (i == 0) {
                selectedItemView = view;
                view.setSelected(true);
            }
        }
    }

    private void onItemClicked(FilterDateItemView itemView, FilterDateItem item, View view) {
        // A click on the already selected item does nothing, so the listener is never told twice
        // in a row about the same choice.
        if (selectedItemView != null && selectedItemView.equals(itemView)) {
            return;
        }

        if (selectedItemView != null) {
            selectedItemView.setSelected(false);
        }
        selectedItemView = itemView;
        itemView.setSelected(true);

        // The listener is optional and is called only after the selection state has changed.
        if (itemSelectedListener != null) {
            itemSelectedListener.onFilterDateItemSelected(item);
        }

    }

    public void setOnFilterDateItemSelectedListener(OnFilterDateItemSelectedListener onFilterDateItemSelectedListener) {
        this.itemSelectedListener = onFilterDateItemSelectedListener;
    }



    public interface OnFilterDateItemSelectedListener {
        void onFilterDateItemSelected(FilterDateItem item);
    }

    public FilterDateItemView getFilterItemViewSelected() {
        return selectedItemView;
    }
}
