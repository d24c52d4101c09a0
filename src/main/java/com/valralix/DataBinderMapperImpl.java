/*
 * Resolves a data-binding object for an inflated layout. A static table turns each supported
 * layout resource ID into a small case number, and getDataBinder switches on that number, checks
 * the root view's tag and constructs the matching binding class. Layouts outside the table yield
 * null, and collectDependencies supplies one further mapper from the data-binding base adapters
 * library.
 */
package com.valralix;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps layout resource IDs to case numbers 1 to 8. The initial capacity of 8 equals the number
     * of entries put in the static block, and nothing changes the table after class
     * initialisation.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(8);

    static {
        // Case numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can
        // only mean that the layout is not handled here.
        layoutIds.put(R.layout.fragment_eth_wallet, 1);
        layoutIds.put(R.layout.fragment_near_by, 2);
        layoutIds.put(R.layout.fragment_pre_live, 3);
        layoutIds.put(R.layout.item_advertise, 4);
        layoutIds.put(R.layout.item_live_now, 5);
        layoutIds.put(R.layout.live_stream_header, 6);
        layoutIds.put(R.layout.livenow_customize, 7);
        layoutIds.put(R.layout.profile_header, 8);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, passing R.layout.item_live_now yields 5. An unrelated layout ID yields 0,
        // skips the switch and reaches the null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Every handled layout needs a tag, because the tag is compared against the expected
            // layout name; a tagless view throws here rather than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: { // fragment_eth_wallet
                    // The expected tag is "layout/" plus the layout name plus "_0". Since equals
                    // is called on the literal, any non-matching tag object, including a
                    // non-String, falls through to the exception below.
                    if ("layout/fragment_eth_wallet_0".equals(tag)) {
                        return new com.valralix.databinding.EthWalletBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_eth_wallet is invalid. Received: " + tag);
                }
                case 2: { // fragment_near_by
                    if ("layout/fragment_near_by_0".equals(tag)) {
                        return new com.valralix.databinding.SwipeRecyclerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_near_by is invalid. Received: " + tag);
                }
                case 3: { // fragment_pre_live
                    if ("layout/fragment_pre_live_0".equals(tag)) {
                        return new com.valralix.databinding.PreLiveBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pre_live is invalid. Received: " + tag);
                }
                case 4: { // item_advertise
                    if ("layout/item_advertise_0".equals(tag)) {
                        return new com.valralix.databinding.BannerAdBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_advertise is invalid. Received: " + tag);
                }
                case 5: { // item_live_now
                    if ("layout/item_live_now_0".equals(tag)) {
                        return new com.valralix.databinding.ItemLiveNowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_live_now is invalid. Received: " + tag);
                }
                case 6: { // live_stream_header
                    if ("layout/live_stream_header_0".equals(tag)) {
                        return new com.valralix.databinding.LiveStreamHeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for live_stream_header is invalid. Received: " + tag);
                }
                case 7: { // livenow_customize
                    if ("layout/livenow_customize_0".equals(tag)) {
                        return new com.valralix.databinding.PreLiveStreamBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for livenow_customize is invalid. Received: " + tag);
                }
                case 8: { // profile_header
                    if ("layout/profile_header_0".equals(tag)) {
                        return new com.valralix.databinding.OtherProfileBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for profile_header is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before the table is consulted, so views[0] below is
        // always present.
        if (views == null || views.length == 0) {
            return null;
        }

        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked. A mapped layout with an untagged first view
            // throws, and every other path ends in the null return.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Holds the single base-adapters mapper and is sized 1 to match.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
