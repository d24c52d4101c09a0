/*
 * Shows tutorial pages in a ViewPager with a TabLayout as the page indicator. It runs only while
 * the session's tutorial flag is set, and closing it clears that flag, so the tutorial appears
 * once. Pages come from a fixed list of five drawable sets, and the adapter builds a
 * TutorialItemFragment for each page. Each resume logs a screen view.
 */
package com.valralix.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.analytics.ScreenTracker;
import com.valralix.data.session.SessionManager;
import com.valralix.models.manage.TutorialModel;
import com.valralix.ui.fragments.TutorialItemFragment;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TutorialActivity extends AppCompatActivity {
	@BindView(R.id.viewPager)
	ViewPager viewPager;
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	List<TutorialModel> pages = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the flag is already cleared, the activity finishes before setContentView and
		// binding, so the views are never bound on this path.
		if (!SessionManager.CURRENT.isTutorialShown()) {
			onClickClose();
			return;
		}
		setContentView(R.layout.activity_tutorial);
		ButterKnife.bind(this);
		loadTutorialPages();

		viewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager(), pages));
		tabLayout.setupWithViewPager(viewPager);
		applyTabMargins();

	}

	@OnClick(R.id.tvClose)
	void onClickClose() {
		// Clearing the flag makes every later launch close at once.
		SessionManager.CURRENT.setTutorialShown(false);
		finish();
	}

	private void loadTutorialPages() {
		pages.clear();
		// Five pages. The first and last pass 0 in the third slot, where the middle three pass a
		// bottom icon drawable.
		pages.add(new TutorialModel(R.drawable.tutorial_text_1, R.drawable.tutorial_phone_1, 0));
		pages.add(new TutorialModel(R.drawable.tutorial_text_2, R.drawable.tutorial_phone_2, R.drawable.tutorial_bottom_icon_2));
		pages.add(new TutorialModel(R.drawable.tutorial_text_3, R.drawable.tutorial_phone_3, R.drawable.tutorial_bottom_icon_3));
		pages.add(new TutorialModel(R.drawable.tutorial_text_4, R.drawable.tutorial_phone_4, R.drawable.tutorial_bottom_icon_4));
		pages.add(new TutorialModel(R.drawable.tutorial_text_5, R.drawable.tutorial_phone_5, 0));
	}

	/**
	 * Tab views are the children of the TabLayout's first child. This must run after
	 * setupWithViewPager, which creates one tab per page. Each tab gets a space_2 margin on its
	 * left and right.
	 */
	private void applyTabMargins() {
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
			p.setMargins((int) getResources().getDimension(R.dimen.space_2), 0, (int) getResources().getDimension(R.dimen.space_2), 0);
			tab.requestLayout();
		}
	}

	/**
	 * Keeps the list it is given without copying it. getItem builds a new TutorialItemFragment for a
	 * position, and getCount returns the list size.
	 */
	class TutorialPagerAdapter extends FragmentStatePagerAdapter {

		public TutorialPagerAdapter(FragmentManager fm, List<TutorialModel> pages) {
			super(fm);
			this.models = pages;
		}

		private List<TutorialModel> models;

		@Override
		public Fragment getItem(int position) {
			return TutorialItemFragment.newInstance(models.get(position));
		}

		@Override
		public int getCount() {
			return models.size();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication app = (MyApplication) getApplication();
		// A new ScreenTracker wraps the application tracker on every resume, so each return to
		// this screen records a view.
		ScreenTracker screenTracker = new ScreenTracker(app.getTracker());
		screenTracker.trackScreen("TutorialScreen");
	}
}
