/*
 * Shows a toolbar screen titled with the broadcasts string over an empty content layout. Tapping
 * the left header icon closes the fragment through finishFragment.
 */
package com.valralix.ui.fragments.myprofile;

import android.view.View;

import com.valralix.R;
import com.valralix.ui.fragments.base.ToolbarFragment;

public class BroadcastsFragment extends ToolbarFragment {

	public static BroadcastsFragment newInstance() {
		return new BroadcastsFragment();
	}

	@Override
	protected int getContentResId() {
		return R.layout.fragment_empty;
	}

	@Override
	protected void onCreateFragment(View view) {
		getTitleHeaderView().setText(R.string.broadcasts);
		getLeftIconHeaderView().setOnClickListener(this::onBackClicked);
	}

	@SuppressWarnings("unused")
	private void onBackClicked(View view) {
		finishFragment();
	}
}
