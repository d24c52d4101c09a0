package com.valralix.ui.widgets.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralix.R;
import com.valralix.models.FilterDateItem;

/**
 * Label cell for one FilterDateItem in FilterDateView. It uses the filter item layout with its
 * icon hidden; the selected state is copied to the label so its selector follows it.
 */
public class FilterDateItemView extends LinearLayout {

    private TextView tvText;
    private FilterDateItem item;

    public FilterDateItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.filter_item_view, this, true);
        tvText = findViewById(R.id.tvText);
        ImageView ivIcon = findViewById(R.id.ivIcon);
        // A date range has no icon.
        ivIcon.setVisibility(View.GONE);
    }

    /**
     * item must not be null.
     */
    public void setData(FilterDateItem item) {
        this.item = item;
        tvText.setText(item.text);
    }

    public FilterDateItem getFilterDateItem() {
        return item;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Called by the framework before the label exists.
        if (tvText != null) {
            tvText.setSelected(selected);
        }
    }
}
