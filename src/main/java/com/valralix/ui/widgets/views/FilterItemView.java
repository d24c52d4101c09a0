/*
 * Shows one filter choice as an icon beside a text label and passes its selected state on to both
 * children, so state-dependent drawables or colours on them can follow selection. It is built in
 * code through the single-argument constructor and filled with setData.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.FilterItem;

public class FilterItemView extends LinearLayout {

    public FilterItemView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    @BindView(R.id.ivIcon) ImageView ivIcon;
    @BindView(R.id.tvText) TextView tvText;
    private FilterItem item;

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        context.obtainStyledAttributes(attrs, R.styleable.FilterItemView).recycle();
        LayoutInflater.from(context).inflate(R.layout.filter_item_view, this, true);
        ButterKnife.bind(this);

        // Right after construction item is still null, so this returns without touching the views.
        refreshData();
    }

    private void refreshData() {
        if (item == null) {
            return;
        }
        setData(item);
    }

    /**
     * item must not be null, because its text is read unconditionally. An icon id of 0 leaves the
     * image view's current picture in place.
     */
    public void setData(FilterItem item) {
        this.item = item;
        if (tvText != null) {
            tvText.setText(this.item.text);
        }
        if (ivIcon != null && this.item.resIcon != 0) {
            ivIcon.setImageResource(this.item.resIcon);
        }
    }

    public FilterItem getFilterItem() {
        return this.item;
    }

    @Override
    public void setSelected(boolean selected) {
        // The child fields are checked for null because they stay unset until binding has run.
        super.setSelected(selected);
        if (ivIcon != null) {
            ivIcon.setSelected(selected);
        }
        if (tvText != null) {
            tvText.setSelected(selected);
        }
    }
}
