/*
 * Shows a list of photos in a swipeable pager, one PhotoFragment per item, opening at a chosen
 * position. A dot indicator appears only when there is more than one photo. The close icon ends
 * the screen through finishFragment.
 */
package com.valralix.ui.fragments.viewphotos;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.MediaResponseModel;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class ViewPhotosFragment extends UserActionFragment {

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.circlePageIndicator)
    CirclePageIndicator circlePageIndicator;

    /**
     * The adapter reads this list directly. While it is null the pager shows no pages.
     */
    private List<MediaResponseModel> photos;
    /**
     * Index of the page shown first. It is applied only if it is below the page count.
     */
    private int startPosition;

    /**
     * Both values are stored straight on the fragment, and onCreateFragment reads them.
     */
    public static ViewPhotosFragment newInstance(List<MediaResponseModel> photos, int startPosition) {
        ViewPhotosFragment fragment = new ViewPhotosFragment();
        fragment.photos = photos;
        fragment.startPosition = startPosition;
        return fragment;
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);
        // The pages are nested fragments, so they are handled by the child fragment manager.
        ViewPhotosPagerAdapter adapter = new ViewPhotosPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // With exactly one photo, or none, the indicator is hidden. With 2 it is shown.
        if (photos != null && photos.size() > 1) {
            circlePageIndicator.setVisibility(View.VISIBLE);
        } else {
            circlePageIndicator.setVisibility(View.GONE);
        }

        // Called after setAdapter because the indicator needs a pager that already has an adapter.
        circlePageIndicator.setViewPager(viewPager);
        // Only a position below the count from getCount() is applied. With 3 photos, startPosition 3 is
        // skipped. A negative value still passes this check.
        if (adapter.getCount() > startPosition) {
            // false jumps to the page with no scroll animation.
            viewPager.setCurrentItem(startPosition, false);
        }
    }

    @OnClick(R.id.iv_close)
    public void onCloseClicked(View view) {
        finishFragment();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_view_photos;
    }

    /**
     * A state adapter that destroys off-screen pages and saves their state. getItem makes a fresh
     * PhotoFragment when a page has to be rebuilt.
     */
    class ViewPhotosPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPhotosPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for positions below getCount, so photos is non-null here.
            return PhotoFragment.newInstance(photos.get(position));
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }
    }
}
