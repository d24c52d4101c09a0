/*
 * Lets the user drag one view sideways and dismiss it, either by dragging past half its width or
 * by flinging fast enough in the drag direction. A dismissed view slides out and fades, then its
 * height shrinks to 1 pixel before the callback reports the dismissal. onTouch follows one gesture
 * from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, keeping the start point, velocity tracker,
 * swiping flag and drag offset in fields between calls. A null tracker means no dismissible
 * gesture is in progress. collapseAndRemove starts only when the slide-out animation ends, and it
 * restores alpha, translation and height after notifying the callback.
 */
package com.valralix.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeDismissTouchListener implements View.OnTouchListener {
    /**
     * Starts at 1 so the width check in onTouch reads the real width on the first touch. It keeps
     * re-reading while the width is below 2, for example 0 before layout.
     */
    private int viewWidth = 1;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Either +touchSlop or -touchSlop, matching the drag direction. It is subtracted from the
     * translation so the view starts moving from 0 at the moment swiping begins, instead of
     * jumping by the slop distance.
     */
    private int swipeSlopOffset;
    /**
     * Non-null only during a gesture that canDismiss allowed at ACTION_DOWN. Every other branch
     * checks it for null to ignore other gestures.
     */
    private VelocityTracker velocityTracker;
    /**
     * The last horizontal drag distance. onTouch shifts each incoming event by it so the tracked
     * positions are not distorted by the view's own translation.
     */
    private float dragOffset;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animationDuration;

    private View view;
    private DismissCallback callback;

    private Object token;

    public interface DismissCallback {
        boolean canDismiss(Object token);

        void onDismissed(View view, Object token);
    }

    public SwipeDismissTouchListener(View view, Object token, DismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // The fling threshold is 16 times the system minimum, so only fast flings count. For
        // example, a system value of 50 px/s would give 800 px/s.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

        this.view = view;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        event.offsetLocation(dragOffset, 0);

        // Width stays unknown until the view is laid out, so it is read lazily here rather than in
        // the constructor.
        if (viewWidth < 2) {
            viewWidth = this.view.getWidth();
        }

        switch (event.getActionMasked()) {
            // Returns false so the view's own press and click handling still runs. The tracker is
            // created only when the callback allows dismissing this token.
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                if (callback.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // A drag past half the width dismisses in the drag direction. For width 400 and
                // deltaX -250, 250 > 200, so the view is dismissed to the left. viewWidth / 2 uses
                // integer division.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX
                        && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                // Slides the view a full width off screen while fading it to 0. When that
                // animation ends, the height collapse starts.
                if (dismiss) {
                    this.view.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    collapseAndRemove();
                                }
                            });
                } else if (swiping) {
                    this.view.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationDuration)
                            .setListener(null);
                }
                // Clears all gesture state and recycles the tracker so the next ACTION_DOWN starts
                // fresh.
                velocityTracker.recycle();
                velocityTracker = null;
                dragOffset = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    break;
                }

                // A cancelled gesture always animates back to rest, whether or not swiping had
                // begun.
                this.view.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animationDuration)
                        .setListener(null);
                velocityTracker.recycle();
                velocityTracker = null;
                dragOffset = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(event);
                deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // Swiping starts when horizontal movement exceeds the slop and vertical movement
                // is under half of it. With slop 8, dx 20 and dy 9, 9 < 10, so the gesture becomes
                // a swipe.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipeSlopOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                    // Keeps the parent, such as a scrolling list, from taking over the gesture
                    // once a horizontal swipe is detected.
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);

                    // cancel the item's own touch handling (un-highlighting it)
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    // The cancel keeps the original pointer index so the view drops its pressed
                    // state and any pending click.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    dragOffset = deltaX;
                    // Alpha falls linearly and reaches 0 at half the width. For width 400 and dx
                    // 100, alpha is 1 - 0.5 = 0.5. The return value true consumes the move.
                    this.view.setTranslationX(deltaX - swipeSlopOffset);
                    this.view.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Animates the layout height from its current value down to 1, rewriting the layout params on
     * every frame so the list closes the gap. Both the params object and the original height are
     * captured for the end listener.
     */
    private void collapseAndRemove() {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int height = view.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(height, 1).setDuration(animationDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs before the reset. The original height, alpha and translation
                // are then restored so the view can be shown again at full size.
                callback.onDismissed(view, token);

                // Reset view presentation
                view.setAlpha(1f);
                view.setTranslationX(0);
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }
}
