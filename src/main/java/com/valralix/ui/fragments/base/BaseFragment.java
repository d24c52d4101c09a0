/*
 * Base class for the app's support fragments. On attach it hooks into the host BaseActivity's key
 * and touch dispatch, and on detach it unhooks. It tracks whether its enter or exit animation is
 * running and sends back presses to the activity's FragmentStackManager. Touches are swallowed
 * while a valid fragment animates, and back is honoured only once the animation has ended. When
 * the back stack is empty, two back releases within 2000 ms finish the activity. Many helpers
 * delegate to mActivity, so they need onAttach to have run with a BaseActivity. Each resume
 * reports a screen name to analytics.
 */
package com.valralix.ui.fragments.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.analytics.ScreenTracker;
import com.valralix.mp.AnalyticsTracker;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.activities.live.LiveVideoPlayerActivity;
import com.valralix.ui.activities.live.RtmpLiveStreamActivity;

public class BaseFragment extends Fragment {

	protected BaseActivity mActivity;
	private boolean isAddToBackStack;

	private boolean mIsAnimationEnd = true;

	/**
	 * Consumes touches while the fragment is valid but still animating, so taps cannot reach
	 * moving views; otherwise the subclass hook onDispatchTouchEvent decides.
	 */
	private final BaseActivity.TouchInterceptor touchInterceptor = new BaseActivity.TouchInterceptor() {

		@Override
		public boolean interceptTouch(MotionEvent event) {
			if ((!isFragmentValid() || isFragmentAnimationEnd())) {
				return onDispatchTouchEvent(event);
			}
			return true;
		}
	};

	protected boolean onDispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Cached background color from getBackgroundColor, where -1 means not read yet; a white
	 * ColorDrawable also reads as -1, so it is read again on each animation.
	 */
	private int mColor = -1;


	/**
	 * handleBack always reports the back key as consumed, even when the fragment is not valid and
	 * onKeyBackPress is skipped; key up and down reach the subclass only for a valid fragment.
	 */
	private final BaseActivity.KeyEventCallback keyEventCallback = new BaseActivity.KeyEventCallback() {

		@Override
		public boolean handleBack() {
			if (isFragmentValid()) {
				onKeyBackPress();
			}
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			if (isFragmentValid()) {
				return BaseFragment.this.onKeyUp(keyCode, event);
			}
			return false;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (isFragmentValid()) {
				return BaseFragment.this.onKeyDown(keyCode, event);
			}
			return false;
		}

		@Override
		public boolean onDispatchKey(KeyEvent event) {
			return false;
		}
	};
	private BaseFragment mPreviousFragment;
	private AnalyticsTracker mMixpanelManager;

	/**
	 * Keeps mIsAnimationEnd false from start to end, which gates back handling and touch
	 * interception; on end it shows or hides the view according to enter and drops the hardware
	 * layer that onCreateAnimation may have set.
	 */
	public final Animation.AnimationListener getAnimationListener(final int transit, final boolean enter, final int nextAnim, final View view) {
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Log.d("onAnimationStarted", "--");
				onAnimationStarted(enter);
				mIsAnimationEnd = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				onAnimationRepeated(enter);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d("onAnimationEnd", "--");
				animation.setAnimationListener(null);
				mIsAnimationEnd = true;
				onAnimationEnded(enter);
				if (view != null) {
					if (enter) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					try {
						// Failures while clearing the layer are swallowed; visibility and the end
						// callback have already been applied by then.
						if (view.isHardwareAccelerated()) {
							view.setLayerType(View.LAYER_TYPE_NONE, null);
						}
					} catch (Throwable e) {
					}
				}
			}
		};
	}

	protected void onAnimationStarted(boolean enter) {
	}

	protected void onAnimationEnded(boolean enter) {
	}

	protected void onAnimationRepeated(boolean enter) {
	}

	/**
	 * Falls back to loading nextAnim when the framework gives no animation. If there is still
	 * none, the fragment is marked finished and onAnimationEnded runs at once, so subclasses
	 * always get the end callback. For smooth animation the view is put on a hardware layer, and a
	 * view without a ColorDrawable background is given a white one.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		if (animation == null && nextAnim != 0) {
			animation = AnimationUtils.loadAnimation(getBaseActivity(), nextAnim);
		}
		if (animation != null) {
			View view = getView();
			if (view != null && isSmoothAnimation()) {
				if (view.isHardwareAccelerated()) {
					view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				if (mColor == -1) {
					// 0xffffff00 is a sentinel that comes back unchanged when the background is
					// not a ColorDrawable.
					mColor = getBackgroundColor(view, 0xffffff00);
					if (mColor == 0xffffff00) {
						view.setBackgroundResource(android.R.color.white);
					}
				}
			}
			animation.setAnimationListener(getAnimationListener(transit, enter, nextAnim, view));
			return animation;
		} else {
			mIsAnimationEnd = true;
			onAnimationEnded(enter);
		}
		return null;
	}

	protected boolean isSmoothAnimation() {
		return true;
	}

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Rect mBounds;

	/**
	 * Lazily builds the 1x1 bitmap, canvas and bounds rect that only the pre-Honeycomb path in
	 * getBackgroundColor uses.
	 */
	private void initIfNeeded() {
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mBounds = new Rect();
		}
	}

	/**
	 * Before Honeycomb the color is read by drawing the drawable into a 1x1 bitmap and sampling
	 * that pixel, then restoring the drawable's bounds; later versions call ColorDrawable.getColor
	 * directly.
	 */
	private int getBackgroundColor(View view, int badColor) {
		if (view.getBackground() instanceof ColorDrawable) {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				initIfNeeded();
				ColorDrawable drawable = (ColorDrawable) view.getBackground();
				mBounds.set(drawable.getBounds());
				drawable.setBounds(0, 0, 1, 1);
				drawable.draw(mCanvas);
				badColor = mBitmap.getPixel(0, 0);
				drawable.setBounds(mBounds);
			} else {
				badColor = ((ColorDrawable) view.getBackground()).getColor();
			}
		}
		return badColor;
	}

	/**
	 * Silently drops the runnable when there is no BaseActivity or the fragment is not added.
	 */
	public void runOnUiThread(Runnable pRunnable) {
		if (getBaseActivity() != null && isAdded()) {
			getBaseActivity().runOnUiThread(pRunnable);
		}
	}

	protected View findViewById(int id) {
		if (getView() != null) {
			return getView().findViewById(id);
		}
		return null;
	}

	/**
	 * Exceptions, including a null mActivity before attach, are printed and ignored; isShowLoading
	 * answers false in that case.
	 */
	public void showLoading() {
		try {
			getBaseActivity().showLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShowLoading() {
		try {
			return getBaseActivity().isLoadingVisible();
		} catch (Exception e) {
			return false;
		}
	}

	public void hideLoading() {
		try {
			getBaseActivity().hideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BaseFragment getPreviousFragment() {
		return mPreviousFragment;
	}

	public void setPreviousFragment(BaseFragment previousFragment) {
		mPreviousFragment = previousFragment;
	}

	/**
	 * Only a BaseActivity host gets the key and touch hooks and an analytics tracker; otherwise
	 * mActivity stays null. The tracker is built after mActivity is set because getApplication
	 * goes through it.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof BaseActivity) {
			mActivity = (BaseActivity) context;
			mActivity.addKeyCallback(keyEventCallback);
			mActivity.addTouchInterceptor(touchInterceptor);
			mMixpanelManager = new AnalyticsTracker(((MyApplication) this.getApplication()).getMixpanel());
		} else {
			Log.e("onAttach", "Activity not instanceof BaseActivity");
		}
	}

	/**
	 * Unhooks the callbacks and releases the tracker before the superclass detaches.
	 */
	@Override
	public void onDetach() {
		if (mActivity != null) {
			mActivity.removeKeyCallback(keyEventCallback);
			mActivity.removeTouchInterceptor(touchInterceptor);
		}
		if (mMixpanelManager != null) {
			mMixpanelManager.release();
		}
		super.onDetach();
	}

	/**
	 * True only while the fragment is visible, added, resumed, not being removed and not detached;
	 * the key, back and finish paths all check this.
	 */
	protected final boolean isFragmentValid() {
		return isVisible() && isAdded() && isResumed() && !isRemoving() && !isDetached();
	}

	/**
	 * Back closes the fragment only after its animation has ended; presses during a transition are
	 * just logged.
	 */
	protected void onKeyBackPress() {
		if (isFragmentValid() && isFragmentAnimationEnd()) {
			Log.d("onKeyBackPress ", "ok");
			finishFragment();
		} else {
			Log.e("onKeyBackPress ", "ignored");
		}
	}

	/**
	 * Passes 3 as the venId to the navigator's popFragment.
	 */
	public void finishFragment() {
		finishFragment(3);
	}

	public void finishFragment(int venId) {
		finishFragment(getBaseActivity().getNavigator(), venId);
	}

	/**
	 * A valid fragment pops the navigator's stack, and a null pop result is only logged; an
	 * invalid one is removed directly with removeFragment(this, 0).
	 */
	public void finishFragment(FragmentStackManager navigator, int venId) {
		if (isFragmentValid()) {
			Log.d("finishFragment", "popping back stack");
			if (navigator.popFragment(venId) == null) {
				Log.d("finishFragment", "nothing on back stack, calling finished activity");
			}
		} else {
			navigator.removeFragment(this, 0);
		}
	}

	/**
	 * Event time of the last back release that showed the exit toast; starts at 0.
	 */
	private long lastPressedTime;

	private static final int PERIOD = 2000;

	// A second back press within PERIOD ms exits the app
	private boolean checkExitApp(int keyCode, KeyEvent event) {
		// Example: a release at event time 50000 shows the toast and stores 50000. A press going
		// down at 51500 gives 1500 < 2000 and finishes the activity, while one at 52500 shows the
		// toast again. Only ACTION_UP is handled, so key-down events return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if ((event.getDownTime() - lastPressedTime) < PERIOD) {
				finishActivity();
			} else {
				showToast(R.string.press_again_exit_mess);
				lastPressedTime = event.getEventTime();
			}
			return true;
		}

		return false;
	}

	/**
	 * Both key hooks try the exit check only when the navigator's current back stack is empty;
	 * otherwise the event is left unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (getBaseActivity().getNavigator().getCurrentBackStack().isEmpty()) {
			return checkExitApp(keyCode, event);
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (getBaseActivity().getNavigator().getCurrentBackStack().isEmpty()) {
			return checkExitApp(keyCode, event);
		}
		return false;
	}

	public void finishActivity() {
		getBaseActivity().finish();
	}

	public boolean isFragmentAnimationEnd() {
		return mIsAnimationEnd;
	}

	/**
	 * Writes nothing to outState and skips the superclass call.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public BaseActivity getBaseActivity() {
		return mActivity;
	}

	/**
	 * These accessors mirror Activity methods by delegating to mActivity, so they need a
	 * BaseActivity host.
	 */
	public Window getWindow() {
		return getBaseActivity().getWindow();
	}

	public Object getSystemService(String name) {
		return getBaseActivity().getSystemService(name);
	}

	public Context getApplicationContext() {
		return getBaseActivity().getApplicationContext();
	}

	public Application getApplication() {
		return getBaseActivity().getApplication();
	}

	public WindowManager getWindowManager() {
		return getBaseActivity().getWindowManager();
	}

	public boolean isAddToBackStack() {
		return isAddToBackStack;
	}

	public void setIsInBackStack(boolean isAddToBackStack) {
		this.isAddToBackStack = isAddToBackStack;
	}

	public boolean isValidContinueClick() {
		return getBaseActivity().isViewActive();
	}

	public boolean isValidContinueClick(View view) {
		return getBaseActivity().isViewActive(view);
	}

	/**
	 * Checks getActivity rather than mActivity; any failure building or showing the toast is
	 * printed.
	 */
	public void showToast(int resId) {
		try {
			if (getActivity() != null) {
				Toast.makeText(getBaseActivity(), getString(resId), Toast.LENGTH_SHORT).show();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Every "Fragment" in the simple class name becomes "Screen", so ProfileFragment is
		// tracked as ProfileScreen; a new ScreenTracker is made on each resume.
		String screenName = this.getClass().getSimpleName().replace("Fragment", "Screen");
		ScreenTracker screenTracker = new ScreenTracker(((MyApplication) getApplication()).getTracker());
		screenTracker.trackScreen(screenName);
	}

	protected AnalyticsTracker getMixpanelManager(){
		return mMixpanelManager;
	}

	protected boolean isViewProfileFromViewerOrStream() {
		return getActivity() instanceof RtmpLiveStreamActivity || getActivity() instanceof LiveVideoPlayerActivity;
	}

}
