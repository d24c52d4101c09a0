/*
 * Shows a user profile: the UserModel passed under "profile_id" is wrapped in a ProfileFragment on
 * the activity's own fragment stack. A later intent adds another profile on top. Calligraphy wraps
 * the context so custom fonts apply to these views.
 */
package com.valralix.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.FragmentStackManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProfileActivity extends BaseActivity {
	UserModel profile;
	private FragmentStackManager navigator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		navigator = new FragmentStackManager(getLifecycle(), getSupportFragmentManager(), R.id.frame_content);
		// A missing extra gives a null profile, which ProfileFragment receives unchanged.
		profile = (UserModel) getIntent().getSerializableExtra("profile_id");
		ProfileFragment fragment = ProfileFragment.newInstance(profile);
		navigator.addFragmentWithAnimation(fragment, true, 0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each new intent adds a further ProfileFragment rather than replacing the current one, so
		// the profiles build up in the stack.
		profile = (UserModel) intent.getSerializableExtra("profile_id");
		ProfileFragment fragment = ProfileFragment.newInstance(profile);
		navigator.addFragmentWithAnimation(fragment, true, 0);
	}

	@Override
	public FragmentStackManager getNavigator() {
		return navigator;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
}
