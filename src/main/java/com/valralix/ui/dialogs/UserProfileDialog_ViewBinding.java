/*
 * Binds the views of a user profile layout to fields of a UserProfileDialog and routes their
 * clicks. The constructor looks up each required view in the source view, casts it to the field's
 * type and stores it on the target. Ten clickable views also get a debouncing listener that
 * forwards to target.onButtonClicked. unbind reverses this once: it clears the target's fields,
 * removes the listeners and drops its own references. The constructor must run on the UI thread
 * after the layout exists, and unbind may be called at most once.
 */
package com.valralix.ui.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.R;

public class UserProfileDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a second unbind is detected.
   */
  private UserProfileDialog target;

  /**
   * The clickable views are kept here, apart from the target's fields, so unbind can still remove
   * their listeners after it has nulled those fields.
   */
  private View followView;

  private View closeView;

  private View reportView;

  private View addFriendView;

  private View viewProfileView;

  private View sendReportView;

  private View nudityView;

  private View blasfemyView;

  private View terrorismView;

  private View otherView;

  @UiThread
  public UserProfileDialog_ViewBinding(final UserProfileDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the layout lacks the id or the
    // view has another type, so a missing view shows up at bind time rather than as a later null.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircularImageView.class);
    // Clickable views are fetched as a plain View first, because the same object is both cast into
    // the field and given the listener.
    view = Utils.findRequiredView(source, R.id.tvClose, "field 'tvClose' and method 'onButtonClicked'");
    target.tvClose = Utils.castView(view, R.id.tvClose, "field 'tvClose'", TextView.class);
    closeView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread post, so a rapid double tap reaches onButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All ten listeners call the same handler with the clicked view, so onButtonClicked has to
        // tell the buttons apart by the view it receives, for example by its id.
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReport, "field 'tvReport' and method 'onButtonClicked'");
    target.tvReport = Utils.castView(view, R.id.tvReport, "field 'tvReport'", TextView.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // Display-only views are looked up directly as their type, with no listener and no extra
    // reference kept.
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvFollower = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvFollower'", TextView.class);
    target.tvHearts = Utils.findRequiredViewAsType(source, R.id.tvHearts, "field 'tvHearts'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvFollow, "field 'tvFollow' and method 'onButtonClicked'");
    target.tvFollow = Utils.castView(view, R.id.tvFollow, "field 'tvFollow'", TextView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddFriend, "field 'tvAddFriend' and method 'onButtonClicked'");
    target.tvAddFriend = Utils.castView(view, R.id.tvAddFriend, "field 'tvAddFriend'", TextView.class);
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvViewProfile, "field 'tvViewProfile' and method 'onButtonClicked'");
    // This view and tvSendReport are bound as AppCompatTextView rather than TextView, and castView
    // enforces whichever type is named here.
    target.tvViewProfile = Utils.castView(view, R.id.tvViewProfile, "field 'tvViewProfile'", AppCompatTextView.class);
    viewProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", LinearLayout.class);
    // The four ImageViews get no listener; only the nudity, blasfemy, terrorism and other rows
    // below are clickable.
    target.cbOne = Utils.findRequiredViewAsType(source, R.id.cbOne, "field 'cbOne'", ImageView.class);
    target.cbTwo = Utils.findRequiredViewAsType(source, R.id.cbTwo, "field 'cbTwo'", ImageView.class);
    target.cbThree = Utils.findRequiredViewAsType(source, R.id.cbThree, "field 'cbThree'", ImageView.class);
    target.cbFour = Utils.findRequiredViewAsType(source, R.id.cbFour, "field 'cbFour'", ImageView.class);
    target.edtReportMessage = Utils.findRequiredViewAsType(source, R.id.edtReportMessage, "field 'edtReportMessage'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tvSendReport, "field 'tvSendReport' and method 'onButtonClicked'");
    target.tvSendReport = Utils.castView(view, R.id.tvSendReport, "field 'tvSendReport'", AppCompatTextView.class);
    sendReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    target.reportLayout = Utils.findRequiredViewAsType(source, R.id.reportLayout, "field 'reportLayout'", LinearLayout.class);
    // Each of these four RelativeLayout rows is itself clickable and forwards to the same
    // onButtonClicked as the buttons above.
    view = Utils.findRequiredView(source, R.id.nudity, "field 'nudity' and method 'onButtonClicked'");
    target.nudity = Utils.castView(view, R.id.nudity, "field 'nudity'", RelativeLayout.class);
    nudityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.blasfemy, "field 'blasfemy' and method 'onButtonClicked'");
    target.blasfemy = Utils.castView(view, R.id.blasfemy, "field 'blasfemy'", RelativeLayout.class);
    blasfemyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.terrorism, "field 'terrorism' and method 'onButtonClicked'");
    target.terrorism = Utils.castView(view, R.id.terrorism, "field 'terrorism'", RelativeLayout.class);
    terrorismView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.other, "field 'other' and method 'onButtonClicked'");
    target.other = Utils.castView(view, R.id.other, "field 'other'", RelativeLayout.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local before nulling the field lets the rest of the method clear the
    // views while the binding already reads as unbound.
    UserProfileDialog target = this.target;
    // A second call finds target null and throws instead of silently doing nothing, so callers
    // must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's view fields lets the views be collected while the dialog object itself
    // lives on.
    target.ivAvatar = null;
    target.tvClose = null;
    target.tvReport = null;
    target.tvFullName = null;
    target.tvName = null;
    target.tvLevel = null;
    target.tvFollower = null;
    target.tvHearts = null;
    target.tvFollow = null;
    target.tvAddFriend = null;
    target.tvViewProfile = null;
    target.profileLayout = null;
    target.cbOne = null;
    target.cbTwo = null;
    target.cbThree = null;
    target.cbFour = null;
    target.edtReportMessage = null;
    target.tvSendReport = null;
    target.reportLayout = null;
    target.nudity = null;
    target.blasfemy = null;
    target.terrorism = null;
    target.other = null;

    // Removing each listener breaks the link from the view back to the target through the
    // anonymous listener; without this, a view kept alive elsewhere would hold on to the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    followView.setOnClickListener(null);
    followView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    viewProfileView.setOnClickListener(null);
    viewProfileView = null;
    sendReportView.setOnClickListener(null);
    sendReportView = null;
    nudityView.setOnClickListener(null);
    nudityView = null;
    blasfemyView.setOnClickListener(null);
    blasfemyView = null;
    terrorismView.setOnClickListener(null);
    terrorismView = null;
    otherView.setOnClickListener(null);
    otherView = null;
  }
}
