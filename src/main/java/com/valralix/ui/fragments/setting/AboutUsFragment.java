/*
 * Shows the about-us layout under the shared toolbar, sets the header title and closes the
 * fragment when the left header icon is tapped.
 */
package com.valralix.ui.fragments.setting;

import android.view.View;

import com.valralix.R;
import com.valralix.ui.fragments.base.ToolbarFragment;

public class AboutUsFragment extends ToolbarFragment {

  public static AboutUsFragment newInstance() {
    return new AboutUsFragment();
  }

  @Override
  protected int getContentResId() {
    return R.layout.fragment_about_us;
  }

  @Override
  protected void onCreateFragment(View view) {
    getTitleHeaderView().setText(R.string.about_us);
    getLeftIconHeaderView().setOnClickListener(this::onBackClick);
  }
  
  private void onBackClick(View view) {
    finishFragment();
  }
}
