/*
 * Supplies a ViewPager with one page per gift category, where each page is a four-column grid
 * holding only that category's gifts. Callers fill the adapter with setCategories, setGifts and
 * setListener, then call reload to show the change. Each time a page is built, getItem filters the
 * shared gift list by category id and passes the current listener into the page's grid adapter.
 * Because getItemPosition returns POSITION_NONE for every page, reload makes the pager drop all
 * its pages and rebuild them from the current lists.
 */
package com.valralix.ui.widgets.adapter.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralix.models.gift.GiftCategoryModel;
import com.valralix.models.gift.GiftModel;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.decoration.GridSpacingItemDecoration;
import com.valralix.utils.DeviceUtils;

import java.util.ArrayList;

public class GiftPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page index equals index in this list, so the order of categories sets the order of the tabs
     * and pages.
     */
    private ArrayList<GiftCategoryModel> categories = new ArrayList<>();
    private ArrayList<GiftModel> gifts = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * The contents are copied into the adapter's own list, so later changes to the caller's list
     * don't reach the pager; a null argument leaves it empty. The pager shows the change only
     * after reload.
     */
    public void setCategories(ArrayList<GiftCategoryModel> categories) {
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
    }

    public void setGifts(ArrayList<GiftModel> gifts) {
        this.gifts.clear();
        if (gifts != null) {
            this.gifts.addAll(gifts);
        }
    }

    public GiftPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Linear scan over all gifts for each page built; a gift whose category_id matches no
        // category shows on no page.
        GiftCategoryModel category = categories.get(position);
        ArrayList<GiftModel> giftOfCategory = new ArrayList<>();
        for (GiftModel gift : gifts) {
            if (category.id == gift.category_id)
                giftOfCategory.add(gift);
        }
        // The listener is the one set at the moment the page is built, so setListener only affects
        // pages built afterwards.
        return GiftPageFragment.newInstance(position, category, giftOfCategory, listener);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void reload() {
        notifyDataSetChanged();
    }

    /**
     * Returning POSITION_NONE tells FragmentStatePagerAdapter that no existing page keeps its
     * place, so notifyDataSetChanged in reload recreates every page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public static class GiftPageFragment extends Fragment {

        private ArrayList<GiftModel> gifts;
        private GiftCategoryModel category;
        private int index;
        private OnItemClickListener listener;

        public static GiftPageFragment newInstance(int index, GiftCategoryModel category, ArrayList<GiftModel> gifts, OnItemClickListener listener) {
            GiftPageFragment f = new GiftPageFragment();
            f.index = index;
            f.category = category;
            f.gifts = gifts;
            f.listener = listener;
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setBackgroundColor(Color.parseColor("#efefef"));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // One dp converted to pixels as the cell spacing; the 4 must match the grid span count
            // above, or the spacing misaligns.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration((int) DeviceUtils.dp2Px(container.getContext(), 1f), 4));

            // A null gift list gives an empty grid instead of a failure in getItemCount.
            GiftRecyclerViewAdapter adapter = new GiftRecyclerViewAdapter(this.gifts != null ? this.gifts : new ArrayList<GiftModel>());
            adapter.setOnItemClickListener(listener);
            recyclerView.setAdapter(adapter);
            return recyclerView;
        }
    }
}
