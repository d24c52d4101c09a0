/*
 * Hosts one toolbar fragment chosen by the "fragment_id" extra inside a fragment stack on the home
 * layout: 2 or a missing extra gives TopUpFragment, and any other value gives HomeFragment.
 */
package com.valralix.ui.activities.base;

import android.os.Bundle;

import com.valralix.R;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.base.FragmentStackManager;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.fragments.myprofile.TopUpFragment;

public class HelpersActivity extends BaseActivity {

    private FragmentStackManager navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Built after setContentView so the frame_content container exists when the first fragment
        // is added.
        navigator = new FragmentStackManager(getLifecycle(), getSupportFragmentManager(), R.id.frame_content);

        int fragmentId = getIntent().getIntExtra("fragment_id", 2);
        ToolbarFragment frag;
        if (fragmentId == 2) {
            frag = TopUpFragment.newInstance();
        } else {
            frag = HomeFragment.newInstance();
        }
        // Adding before getNavigator is first used matters because BaseActivity's handlers call
        // it.
        navigator.addFragmentWithAnimation(frag, true, 0);
    }

    @Override
    public FragmentStackManager getNavigator() {
        return navigator;
    }

}
