/*
 * Shows a single post: onCreate reads the NearByModel sent under "KEY_NEARBY_MODEL" and makes a
 * PostFragment built from it the root of a new fragment stack.
 */
package com.valralix.ui.activities;

import android.os.Bundle;

import com.valralix.R;
import com.valralix.models.NearByModel;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.fragments.PostFragment;
import com.valralix.ui.fragments.base.FragmentStackManager;
import com.valralix.ui.fragments.base.UserActionFragment;

public class PostActivity extends BaseActivity {

	private FragmentStackManager navigator;

	@Override
	public FragmentStackManager getNavigator() {
		return navigator;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		// An intent without this extra yields null, which is handed to PostFragment unchanged.
		NearByModel post = (NearByModel) getIntent().getSerializableExtra("KEY_NEARBY_MODEL");
		navigator = new FragmentStackManager(getLifecycle(), getSupportFragmentManager(), R.id.frame_content);
		UserActionFragment loadingFragment = PostFragment.newInstance(post);
		navigator.addFragmentWithAnimation(loadingFragment, false, 0);
	}
}
