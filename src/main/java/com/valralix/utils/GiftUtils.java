/*
 * Runs an on-screen queue of gift animations and batches repeated local gift taps into single
 * server sends. Local taps enter through checkPlayGift and received gifts through
 * checkPlayReceivedGift. Both append a GiftSend to giftQueueSendList and call playToEnd, which
 * lets up to two counter animations (display 0) run side by side, or one full-screen animation run
 * alone. Each finished entry is removed, may show a sender banner through playGiftDone, and
 * triggers playToEnd again, so the queue drains itself. Counters, queue, views and mHandler are
 * shared singleton state, and the three view fields must be set before any gift is played or the
 * screen mode is switched.
 */
package com.valralix.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AnimatedDrawable;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.events.AnimationNotFoundEvent;
import com.valralix.models.gift.GiftModel;
import com.valralix.models.gift.socket.SendGiftAllResponse;
import com.valralix.ui.widgets.views.GiftViewAnimation;
import com.valralix.ui.widgets.views.GiftWithNumberView;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * A single-element enum gives one process-wide instance; its mutable public fields are set by the
 * caller and read by every play step.
 */
public enum GiftUtils {
    INSTANCE;
    /**
     * Checked before each merged tap as count <= 99, then one is added, so a merged entry can
     * reach 100; the tap after that sees 100 > 99 and closes the entry.
     */
    public static final int MAX_GIFT_COUNT = 99;
    public static final int START_GIFT_COUNT = 1;
    /**
     * Debounce delay in milliseconds between the last merged tap and the onSend callback.
     */
    public static final int DELAY_SEND_GIFF_TIME = 1000;
    /**
     * Shared by every sender banner and built once in the static block; playGiftDone resets it and
     * swaps its listener before each use.
     */
    static final AnimationSet animationSet = new AnimationSet(false);

    static {
        Animation fadeIn = new AlphaAnimation(0, 1);
        Animation fadeOut = new AlphaAnimation(1, 0);

        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        fadeOut.setInterpolator(new AccelerateInterpolator());
        // Fade-in runs from 0 to 500 ms; fade-out starts at 1000 ms and lasts 2000 ms, so the set
        // ends about 3000 ms after it starts, which is when playGiftDone's task completes.
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(2000);

        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(fadeOut);
    }

    /**
     * Number of counter (display 0) entries now playing; playToEnd starts a new one only while
     * this is below 2.
     */
    public int countPlay = 0;
    /**
     * 1 while a full-screen (display != 0) entry plays, otherwise 0; while it is 1 no counter
     * entry starts.
     */
    public int countPlayFull = 0;
    /**
     * Must contain the senderLayout used for banners.
     */
    public ViewGroup rootView;
    /**
     * Holds the temporary SimpleDraweeView of a full-screen gift; it is hidden again when that
     * gift ends.
     */
    public ViewGroup giftPlayLayout;
    /**
     * Holds the GiftWithNumberView rows of counter gifts; new rows are inserted at index 0.
     */
    public GiftViewAnimation giftPlay2Layout;
    /**
     * Play queue in arrival order; an entry stays until its play task finishes or stopPlayGift
     * removes it, and only positions 0 and 1 are ever started as counters.
     */
    public ArrayList<GiftSend> giftQueueSendList = new ArrayList<>();
    /**
     * Created in the constructor, so it binds to the Looper of the thread that first initialises
     * the enum; the Handler constructor throws if that thread has no Looper. It carries both the
     * debounced send messages and the PlayNextHandler runnables.
     */
    private Handler mHandler;
    /**
     * While true, the play layouts stay invisible and received full-screen gifts skip the queue.
     */
    public boolean fullScreenMode = false;
    /**
     * May be null; every call site checks before using it.
     */
    public SendGiftToServerCallBack callback;

    GiftUtils() {
        // Messages posted with a Runnable, such as PlayNextHandler, run that Runnable and never
        // reach this callback, so only the send messages from checkPlayGift arrive here. Clearing
        // canAdd makes the next tap of the same gift start a new entry instead of raising a count
        // already sent.
        mHandler = new Handler((message) -> {
            GiftSend giftSend = (GiftSend) message.obj;
            giftSend.canAdd = false;
            if (callback != null) {
                callback.onSend(giftSend);
            }
            return false;
        });
    }

    /**
     * Queues a gift sent by another user. canAdd is false so local taps never merge into it, and
     * count comes from the model instead of being counted up tap by tap.
     */
    public void checkPlayReceivedGift(SendGiftAllResponse data, GiftModel gift) {
        GiftSend giftSend = new GiftSend();
        giftSend.id = gift.id;
        giftSend.name = gift.name;
        giftSend.giftLinkIcon = gift.icon;
        giftSend.display = gift.display;
        giftSend.count = gift.count;
        giftSend.canAdd = false;
        giftSend.isMe = false;
        giftSend.sendGiftData = data;
        // In full-screen mode nothing is queued or drawn: a display != 0 gift goes straight to the
        // callback, and a counter gift is dropped.
        if (fullScreenMode) {
            if (callback != null && giftSend.display != 0) {
                callback.onPlayGiftDone(giftSend);
            }
        } else {
            giftQueueSendList.add(giftSend);
            playToEnd();
        }
    }

    /**
     * On return from full screen the counter layout comes back, and the full-screen layout only if
     * it still holds a child, so an empty one stays GONE.
     */
    public void switchScreenMode(boolean isFULL) {
        this.fullScreenMode = isFULL;
        if (isFULL) {
            giftPlay2Layout.setVisibility(View.INVISIBLE);
            giftPlayLayout.setVisibility(View.INVISIBLE);
        } else {
            giftPlay2Layout.setVisibility(View.VISIBLE);
            if (giftPlayLayout.getChildCount() > 0) {
                giftPlayLayout.setVisibility(View.VISIBLE);
            } else {
                giftPlayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels the first queued entry with this id. Clearing isSendGiftSuccess makes playGiftDone
     * skip the banner and callback if a play continuation for this entry still runs.
     */
    public void stopPlayGift(int giftId) {
        if (!giftQueueSendList.isEmpty()) {
            GiftSend removeGift = null;
            for (GiftSend giftSend : giftQueueSendList) {
                if (giftId == giftSend.id) {
                    removeGift = giftSend;
                    removeGift.isSendGiftSuccess = false;
                    // Marking stop and removing the pending tick both keep the count loop from
                    // advancing.
                    PlayNextHandler playNextHandler = giftSend.playNextHandler;
                    if (playNextHandler != null && playNextHandler.giftSend.id == giftId) {
                        playNextHandler.stop = true;
                        mHandler.removeCallbacks(playNextHandler);
                    }

                    // Stops the animated drawable behind the view's controller and detaches the
                    // view from whatever layout holds it.
                    SimpleDraweeView simpleDraweeView = giftSend.simpleDraweeView;
                    if (simpleDraweeView != null) {
                        simpleDraweeView.clearAnimation();
                        simpleDraweeView.setVisibility(View.GONE);
                        simpleDraweeView.setImageURI((Uri) null);
                        Animation animation = simpleDraweeView.getAnimation();
                        if (animation != null) {
                            animation.cancel();
                        }
                        DraweeController controller = simpleDraweeView.getController();
                        if (controller != null) {
                            Animatable animatable = controller.getAnimatable();
                            if (animatable != null) {
                                animatable.stop();
                            }
                        }
                        ViewGroup parent = (ViewGroup) simpleDraweeView.getParent();
                        parent.removeView(simpleDraweeView);
                    }

                    GiftWithNumberView giftWithNumberView = giftSend.giftWithNumberView;
                    if (giftWithNumberView != null) {
                        giftWithNumberView.clearAnimation();
                        giftWithNumberView.setVisibility(View.GONE);
                        ViewGroup parent = (ViewGroup) giftWithNumberView.getParent();
                        parent.removeView(giftWithNumberView);
                    }

                    // For a full-screen entry, cancelling fires onAnimationCancel in
                    // loadWebpImage, which completes its play task, so the continuations in
                    // playGift and playToEnd can still run after this method; their > 0 guards
                    // keep the counters from going below zero.
                    ValueAnimator animator = giftSend.animator;
                    if (animator != null) {
                        animator.cancel();
                    }

                    break;
                }
            }
            // The entry is removed whether or not it was playing; only a started entry frees a
            // lane. A counter frees one of the two slots and calls playToEnd to fill it; a
            // full-screen entry only lowers countPlayFull.
            if (removeGift != null && giftQueueSendList.remove(removeGift) && removeGift.isPlay) {
                if (removeGift.display == 0) {
                    if (countPlay > 0) {
                        --countPlay;
                    }
                    playToEnd();
                } else {
                    if (countPlayFull > 0) {
                        --countPlayFull;
                    }
                }
            }
        }
    }

    /**
     * Handles a local tap. A counter gift merges into the last queue entry when that entry has the
     * same id and is still open; otherwise a new open entry with count 1 is queued and playback is
     * requested.
     */
    public void checkPlayGift(GiftModel gift) {
        boolean canAdded = false;
        GiftSend giftSend = null;
        int id = gift.id;

        if (gift.display == 0 && !giftQueueSendList.isEmpty()) {
            giftSend = giftQueueSendList.get(giftQueueSendList.size() - 1);
            if (id == giftSend.id) {
                if (giftSend.canAdd) {
                    // Count 5 becomes 6. At count 100 the test fails, the entry closes and the tap
                    // is absorbed without counting, and the send below then goes out at once.
                    if (giftSend.count <= MAX_GIFT_COUNT) {
                        giftSend.count += 1;
                    } else {
                        giftSend.canAdd = false;
                    }
                    canAdded = true;
                }
            } else {
                // A different id at the tail never merges, even if an older entry of this id is
                // still open.
                giftSend = null;
            }
        }

        if (!canAdded) {
            giftSend = new GiftSend();
            giftSend.id = id;
            giftSend.name = gift.name;
            giftSend.giftLinkIcon = gift.icon;
            giftSend.display = gift.display;
            giftSend.count = START_GIFT_COUNT;
            giftSend.price = gift.price;
            giftSend.canAdd = true;
            giftSend.isMe = true;
            giftQueueSendList.add(giftSend);
            playToEnd();
        } else {
            // If the entry's count loop is running, its pending tick is dropped and the loop
            // restarts at the new total, so the view jumps to it instead of counting up. The same
            // completion source is reused, so the task playToEnd waits on still completes once. An
            // entry not yet playing has no handler and counts up from 1 when it starts.
            if (giftSend.playNextHandler != null && giftSend.playNextHandler.giftSend.id == id) {
                Log.d("PlayNextHandler", "stop1 -" + giftSend.playNextHandler.currentCount);
                giftSend.playNextHandler.stop = true;
                mHandler.removeCallbacks(giftSend.playNextHandler);
                playGift(giftSend.playNextHandler.taskCompletionSource, giftSend.count, giftSend.playNextHandler.giftView, giftSend);
            }
        }

        // Sending is debounced per entry, keyed by the gift id and the entry itself. Each merged
        // tap cancels the pending send and schedules it again DELAY_SEND_GIFF_TIME later. Taps at
        // 0, 500 and 900 ms give a single send near 1900 ms with count 3. Once the entry can no
        // longer take taps, the send goes out at once.
        Message message = mHandler.obtainMessage();
        message.what = id;
        message.obj = giftSend;
        if (mHandler.hasMessages(id, giftSend)) {
            mHandler.removeMessages(id, giftSend);
            if (giftSend.canAdd) {
                mHandler.sendMessageDelayed(message, DELAY_SEND_GIFF_TIME);
            } else {
                mHandler.sendMessage(message);
            }
        } else {
            mHandler.sendMessageDelayed(message, DELAY_SEND_GIFF_TIME);
        }
    }

    /**
     * Starts whatever the queue allows and returns at once. Example: queue [A counter, B counter,
     * C full]: A and B start and C waits. When A ends the queue is [B, C] and C is skipped because
     * it is not a counter. When B ends the head is C with both counts 0, so C plays alone.
     */
    private Task<Void> playToEnd() {
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        if (!giftQueueSendList.isEmpty()) {
            if (countPlay < 2 && countPlayFull == 0 && giftQueueSendList.get(0).display == 0) {
                // Only indexes 0 and 1 are examined; isPlay keeps an entry from being started
                // twice when playToEnd runs again while it plays.
                for (int i = 0; i < giftQueueSendList.size(); i++) {
                    GiftSend giftSend = giftQueueSendList.get(i);
                    if (i == 0) {
                        if (!giftSend.isPlay && giftSend.display == 0) {
                            countPlay++;
                            giftSend.isPlay = true;
                            // When the play finishes, the lane is freed and the entry removed
                            // before playGiftDone, which is not awaited because counter entries
                            // show no banner; then the queue is scanned again.
                            playGift(giftSend).continueWith(task -> {
                                if (countPlay > 0) {
                                    countPlay--;
                                }
                                giftQueueSendList.remove(giftSend);
                                playGiftDone(giftSend);
                                if (!giftQueueSendList.isEmpty()) {
                                    playToEnd();
                                } else {
                                    taskCompletionSource.trySetResult((Void) null);
                                }
                                return null;
                            });
                        }
                    } else {
                        // Same steps as index 0, so a second counter entry can run beside the
                        // first.
                        if (i == 1) {
                            if (!giftSend.isPlay && giftSend.display == 0) {
                                countPlay++;
                                giftSend.isPlay = true;
                                playGift(giftSend).continueWith(task -> {
                                    if (countPlay > 0) {
                                        countPlay--;
                                    }
                                    giftQueueSendList.remove(giftSend);
                                    playGiftDone(giftSend);
                                    if (!giftQueueSendList.isEmpty()) {
                                        playToEnd();
                                    } else {
                                        taskCompletionSource.trySetResult((Void) null);
                                    }
                                    return null;
                                });
                            }
                        }
                    }
                }
            } else {
                // With both counts 0 the first condition can only have failed because the head is
                // not a counter, so this branch always starts a full-screen head, alone.
                if (countPlay == 0 && countPlayFull == 0) {
                    countPlayFull++;
                    final GiftSend giftSend = giftQueueSendList.get(0);
                    giftSend.isPlay = true;
                    playGift(giftSend).continueWith(task -> {
                        if (countPlayFull > 0) {
                            countPlayFull--;
                        }
                        giftQueueSendList.remove(giftSend);
                        // Unlike the counter lanes, the next gift waits for the banner task, so
                        // consecutive full-screen banners don't overlap on the shared
                        // animationSet.
                        playGiftDone(giftSend).continueWith(task1 -> {
                            if (!giftQueueSendList.isEmpty()) {
                                playToEnd();
                            } else {
                                taskCompletionSource.trySetResult((Void) null);
                            }
                            return null;
                        });
                        return null;
                    });
                }
            }
        } else {
            taskCompletionSource.trySetResult((Void) null);
        }

        // The returned task completes at once on an empty queue, or through a continuation started
        // in this same call once it finds the queue empty; callers in this class ignore it.
        return taskCompletionSource.getTask();
    }

    /**
     * Shows the sender banner for a successful full-screen gift and completes when its fade ends;
     * otherwise it completes at once. Once an AnimationNotFoundEvent is sticky on the default
     * EventBus, every call returns at once with no banner or callback until that event is removed.
     */
    private Task<Void> playGiftDone(GiftSend giftSend) {
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        if (EventBus.getDefault().getStickyEvent(AnimationNotFoundEvent.class) != null) {
            taskCompletionSource.trySetResult((Void) null);
            return taskCompletionSource.getTask();
        }
        if (giftSend.display != 0 && giftSend.isSendGiftSuccess) {
            final View senderLayout = rootView.findViewById(R.id.senderLayout);
            ImageView imgAvatarSender = (ImageView) senderLayout.findViewById(R.id.imgAvatarSender);
            TextView tvUserNameSender = (TextView) senderLayout.findViewById(R.id.tvUserNameSender);
            TextView tvMessageSender = (TextView) senderLayout.findViewById(R.id.tvMessageSender);

            String avatar;
            String message;
            String userName;
            // A local sender falls back to the name You when no user is in session; a received
            // sender comes from the socket payload.
            if (giftSend.isMe) {
                UserModel user = SessionManager.CURRENT.getUser();
                if (user != null) {
                    avatar = user.avatar;
                    userName = user.username;
                } else {
                    avatar = "";
                    userName = "You";
                }
                message = " sent a " + giftSend.name + "!";
            } else {
                avatar = giftSend.sendGiftData.data.sender.avatar;
                userName = giftSend.sendGiftData.data.sender.name;
                message = " sent a " + giftSend.name + "!";
            }
            tvUserNameSender.setText(userName);
            tvMessageSender.setText(message);

            Glide.with(senderLayout)
                    .load(avatar)
                    .apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar)
                            .error(R.drawable.placeholder_avatar))
                    .into(imgAvatarSender);

            // The set is static, so it is reset and given this call's listener, which completes
            // this task and clears itself when the fade ends.
            animationSet.reset();

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    senderLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    taskCompletionSource.trySetResult((Void) null);
                    senderLayout.setVisibility(View.GONE);
                    animationSet.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            senderLayout.startAnimation(animationSet);

            // The callback fires as the banner starts, not when the fade ends.
            if (callback != null) {
                callback.onPlayGiftDone(giftSend);
            }
        } else {
            taskCompletionSource.trySetResult((Void) null);
        }
        return taskCompletionSource.getTask();
    }

    /**
     * Builds the view for one entry and returns a task that completes when its playback is over. A
     * full-screen gift gets a new SimpleDraweeView centred in giftPlayLayout and plays once; then,
     * on the UI thread, the view is removed and the layout hidden.
     */
    private Task<Void> playGift(GiftSend giftSend) {
        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        TaskCompletionSource<Void> taskCompletionSource2 = new TaskCompletionSource<>();

        if (giftSend.display != 0) {
            if (!fullScreenMode) {
                giftPlayLayout.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(MyApplication.getInstance());
            simpleDraweeView.setLayoutParams(rl);
            giftPlayLayout.addView(simpleDraweeView);
            giftSend.simpleDraweeView = simpleDraweeView;

            playGift(taskCompletionSource2, 1,null, giftSend).continueWith(task -> {
                giftPlayLayout.removeView(simpleDraweeView);
                giftPlayLayout.setVisibility(View.GONE);
                taskCompletionSource.trySetResult((Void) null);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            // A counter gift whose icon name matches no drawable resource is finished at once and
            // raises the sticky AnimationNotFoundEvent, which also silences every later banner in
            // playGiftDone.
            int drawableAnimation = getDrawableAnimation(giftSend);
            if (drawableAnimation == 0) {
                taskCompletionSource.trySetResult((Void) null);
                EventBus.getDefault().postSticky(new AnimationNotFoundEvent());
            } else {
                if (!fullScreenMode) {
                    giftPlay2Layout.setVisibility(View.VISIBLE);
                }

                // Inserting at index 0 puts the newest row first. The row's left icon loops
                // without end (Integer.MAX_VALUE) until cancelIconAnimator or stopPlayGift cancels
                // it.
                GiftWithNumberView numberView = new GiftWithNumberView(MyApplication.getInstance());
                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.gravity = Gravity.LEFT;
                giftPlay2Layout.addView(numberView, 0, rl);
                giftSend.simpleDraweeView = numberView.getLeftWebpView();
                giftSend.giftWithNumberView = numberView;
                loadWebpImage(giftSend, drawableAnimation, Integer.MAX_VALUE);

                TextView tvUserName = numberView.getTvUserName();
                if (giftSend.isMe){
                    tvUserName.setText(SessionManager.CURRENT.getUserResponse().data.user.username);
                }else{
                    tvUserName.setText(giftSend.sendGiftData.data.sender.name);
                }

                // The first count step sets mLoopCount to 1 before the next line reads it, so
                // loopCount is 1 here. When the count finishes, the play task and its lane
                // complete at once while the row stays 2000 ms longer.
                Task<Void> countTask = playGift(taskCompletionSource2, 1, numberView, giftSend);
                final int loopCount = mLoopCount;
                countTask.continueWith(task -> {
                    if (loopCount > 0) {
                        mHandler.postDelayed(() -> {
                            giftPlay2Layout.removeView(numberView);
                            cancelIconAnimator(giftSend);
                        }, 2000);
                        mLoopCount = 0;
                    } else {
                        giftPlay2Layout.removeView(numberView);
                        cancelIconAnimator(giftSend);
                    }
                    taskCompletionSource.trySetResult((Void) null);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
        return taskCompletionSource.getTask();
    }

    /**
     * No-op while the icon's animator doesn't exist yet, for instance while the image is still
     * loading.
     */
    private static void cancelIconAnimator(GiftSend giftSend) {
        if (giftSend.animator != null) {
            giftSend.animator.cancel();
        }
    }

    /**
     * Maps the icon URL to a bundled drawable by file name without extension, e.g. a guessed name
     * rose.webp looks up drawable rose. Returns 0 when the URL is invalid, the name can't be
     * split, or no drawable of that name exists.
     */
    private int getDrawableAnimation(GiftSend gift) {
        int drawableIdentifier = 0;
        String fileName = getFileNameFromURL(gift.giftLinkIcon);
        if (!TextUtils.isEmpty(fileName)) {
            drawableIdentifier = MyApplication.getInstance().getResources().getIdentifier(fileName, "drawable",
                    MyApplication.getInstance().getPackageName());
        }
        return drawableIdentifier;
    }


    /**
     * Keeps the part of the URLUtil-guessed name before the first dot: heart.anim.webp gives
     * heart. Returns null for an invalid URL or a name that yields fewer than two parts; rose.
     * gives one part since split drops trailing empty strings.
     */
    public String getFileNameFromURL(String url) {
        String fileName = null;
        if (URLUtil.isValidUrl(url)) {
            String guessedName = URLUtil.guessFileName(url, null, null);

            String pattern = "\\.";
            if (guessedName != null && !guessedName.isEmpty()) {
                String[] fileNameAndExtension = guessedName.split(pattern);
                if (fileNameAndExtension.length > 1) {
                    fileName = fileNameAndExtension[0];
                }
            }
        }

        return fileName;

    }

    /**
     * Set to 1 by each counter step and back to 0 when a row's removal is scheduled; the digit
     * loaders read it when they run, 100 ms after being posted.
     */
    private int mLoopCount = 0;

    /**
     * One step of the counter loop, or the whole animation of a full-screen gift. A counter step
     * shows currentCount, loads its digit images after 100 ms and posts a new PlayNextHandler 1000
     * ms out. For count 3 the numbers 1, 2 and 3 appear at about 0, 1000 and 2000 ms, and the
     * completion source is set at about 3000 ms.
     */
    private Task<Void> playGift(TaskCompletionSource<Void> taskCompletionSource, int currentCount, GiftWithNumberView numberView, GiftSend giftSend) {
        if (giftSend.display == 0) {
            numberView.setNumberCound(currentCount);
            mLoopCount = 1;
            // Only lengths 1 to 3 load digit images; local taps never take count past 100, which
            // has three digits.
            if (numberView.getnumberCountLength() == 1) {
                numberView.postDelayed(() -> loadWebpImage(numberView.getImgNumber1(), getResNumber(numberView.getNumber1()),mLoopCount), 100);
            } else if (numberView.getnumberCountLength() == 2) {
                numberView.postDelayed(() -> loadWebpImage(numberView.getImgNumber1(), getResNumber(numberView.getNumber1()),mLoopCount), 100);
                numberView.postDelayed(()-> loadWebpImage(numberView.getImgNumber2(), getResNumber(numberView.getNumber2()),mLoopCount), 100);
            } else if (numberView.getnumberCountLength() == 3) {
                numberView.postDelayed(()-> loadWebpImage(numberView.getImgNumber1(), getResNumber(numberView.getNumber1()),mLoopCount), 100);
                numberView.postDelayed(()-> loadWebpImage(numberView.getImgNumber2(), getResNumber(numberView.getNumber2()),mLoopCount), 100);
                numberView.postDelayed(()-> loadWebpImage(numberView.getImgNumber3(), getResNumber(numberView.getNumber3()),mLoopCount), 100);
            }
            // Each step replaces the entry's handler, so stopPlayGift and checkPlayGift reach the
            // newest pending tick.
            giftSend.playNextHandler = new PlayNextHandler();
            giftSend.playNextHandler.currentCount = currentCount;
            giftSend.playNextHandler.giftSend = giftSend;
            giftSend.playNextHandler.giftView = numberView;
            giftSend.playNextHandler.taskCompletionSource = taskCompletionSource;
            Log.d("PlayNextHandler", "play2 -" + currentCount);
            mHandler.postDelayed(giftSend.playNextHandler, 1000);
        } else {
            // A full-screen gift plays once (loop count 0) and completes when its animator ends or
            // is cancelled; a missing drawable completes at once and raises the sticky
            // AnimationNotFoundEvent.
            int drawableAnimation = getDrawableAnimation(giftSend);
            if (drawableAnimation == 0) {
                taskCompletionSource.trySetResult((Void) null);
                EventBus.getDefault().postSticky(new AnimationNotFoundEvent());
            } else {
                loadWebpImage(giftSend, drawableAnimation, 0).continueWith((unused) -> {
                    taskCompletionSource.trySetResult((Void) null);
                    return null;
                });
            }
        }
        return taskCompletionSource.getTask();
    }

    /**
     * Converts dp to pixels with the context's display metrics: 10 dp at density 2.0 gives 20 px.
     */
    public static float dp2Px(Context context, float dpVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Plays a bundled drawable by resource id through a res: URI; the task completes when the
     * animator ends or is cancelled. The animator is stored on the entry so it can be cancelled
     * later; with Integer.MAX_VALUE it repeats forever and only a cancel completes the task.
     */
    public static Task<Void> loadWebpImage(GiftSend giftSend, int path, int loopCount) {
        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();

        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(path))
                .build();

        initWebpImage(giftSend.simpleDraweeView, uri, loopCount).continueWith(new Continuation<ValueAnimator, Void>() {
            @Override
            public Void then(Task<ValueAnimator> task) throws Exception {
                ValueAnimator animator = task.getResult();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        taskCompletionSource.trySetResult((Void) null);
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        taskCompletionSource.trySetResult((Void) null);
                        super.onAnimationCancel(animation);
                    }
                });
                animator.start();
                giftSend.animator = animator;
                return null;
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Same load for a bare view, used for digit images; the animator isn't stored on any GiftSend,
     * so it can't be cancelled through one.
     */
    public static Task<Void> loadWebpImage(SimpleDraweeView simpleDraweeView, int path, int loopCount) {
        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(path))
                .build();
        return loadWebpImage(simpleDraweeView, uri, loopCount);
    }

    /**
     * Completes on animator end or cancel, like the GiftSend overload.
     */
    public static Task<Void> loadWebpImage(SimpleDraweeView simpleDraweeView, Uri uri, int loopCount) {
        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        initWebpImage(simpleDraweeView, uri, loopCount).continueWith(new Continuation<ValueAnimator, Void>() {
            @Override
            public Void then(Task<ValueAnimator> task) throws Exception {
                ValueAnimator animator = task.getResult();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        taskCompletionSource.trySetResult((Void) null);
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        taskCompletionSource.trySetResult((Void) null);
                        super.onAnimationCancel(animation);
                    }
                });
                animator.start();
                return null;
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Attaches a Fresco controller for the URI, replacing the view's old one, and completes with
     * an unstarted ValueAnimator once the final image is set. It completes only for an animated
     * result; with a null animatable nothing is set, and trySetResult ignores later final-image
     * calls.
     */
    public static Task<ValueAnimator> initWebpImage(SimpleDraweeView simpleDraweeView, Uri uri, final int loopCount) {
        final TaskCompletionSource<ValueAnimator> taskCompletionSource = new TaskCompletionSource<>();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(50, 150))
                .setRotationOptions(RotationOptions.autoRotate())
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setCallerContext(simpleDraweeView);
        DraweeController controller = controllerBuilder.setControllerListener(new ForwardingControllerListener<ImageInfo>() {

            @Override
            public synchronized void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo != null) {
                    // The float cast keeps the ratio fractional: a 300 by 600 image gives 0.5
                    // instead of integer 0.
                    simpleDraweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                }

                AnimatedDrawable mAnimatable = (AnimatedDrawable) animatable;
                if (mAnimatable != null) {
                    int animationDuration = mAnimatable.getDuration();
                    ValueAnimator animator = mAnimatable.createValueAnimator(animationDuration);

                    // Integer.MAX_VALUE marks endless looping; any other value is the number of
                    // extra repeats, so 0 plays once and 1 plays twice.
                    if (loopCount == Integer.MAX_VALUE) {
                        animator.setRepeatCount(ValueAnimator.INFINITE);
                    } else {
                        animator.setRepeatCount(loopCount);
                    }
                    taskCompletionSource.trySetResult(animator);
                }
            }
        }).setOldController(simpleDraweeView.getController()).build();

        simpleDraweeView.setController(controller);

        return taskCompletionSource.getTask();
    }

    /**
     * Anything outside 0 to 9 falls back to the zero image.
     */
    private int getResNumber(int code) {
        switch (code) {
            case 0:
                return R.drawable.no0;
            case 1:
                return R.drawable.no1;
            case 2:
                return R.drawable.no2;
            case 3:
                return R.drawable.no3;
            case 4:
                return R.drawable.no4;
            case 5:
                return R.drawable.no5;
            case 6:
                return R.drawable.no6;
            case 7:
                return R.drawable.no7;
            case 8:
                return R.drawable.no8;
            case 9:
                return R.drawable.no9;
            default:
                return R.drawable.no0;
        }
    }

    /**
     * One queued gift play plus the views and animators created for it, kept so stopPlayGift can
     * tear them down.
     */
    public static class GiftSend implements Cloneable {
        /**
         * True while local taps may still merge into this entry; cleared when its send fires or
         * the cap is passed.
         */
        public boolean canAdd;
        public int id;
        public int count;
        /**
         * 0 means a counter row in giftPlay2Layout; any other value means a full-screen animation.
         */
        public int display;
        /**
         * Set once playToEnd starts the entry; stopPlayGift frees a lane only for such entries.
         */
        public boolean isPlay;
        public PlayNextHandler playNextHandler;
        public SimpleDraweeView simpleDraweeView;
        public GiftWithNumberView giftWithNumberView;
        public String name;
        public String giftLinkIcon;
        public boolean isMe;
        public int price;
        /**
         * Cleared by stopPlayGift; while false, playGiftDone shows no banner and skips the
         * callback.
         */
        public boolean isSendGiftSuccess = true;
        public SendGiftAllResponse sendGiftData;
        public ValueAnimator animator;

        /**
         * Both names are escaped with TextUtils.htmlEncode before going into the markup; the local
         * user's name gets a different colour from a remote sender's, and a missing session user
         * becomes You.
         */
        public String htmlMessage() {
            String userName = "";
            if (isMe) {
                UserModel user = SessionManager.CURRENT.getUser();
                if (user != null) {
                    userName = user.username;
                } else {
                    userName = "You";
                }
            } else {
                UserModel sender = sendGiftData.data.sender;
                userName = sendGiftData.data.sender.name;
            }
            String colorUserName = isMe ? "ed1e79" : "ff9200";
            String giftName = "ff9200";
            return "<i><font color = #" + colorUserName + ">" + TextUtils.htmlEncode(String.valueOf(userName)) + "</font> has sent a <font color = #" + giftName + ">" + TextUtils.htmlEncode(String.valueOf(name)) + "</font></i>";
        }
    }

    /**
     * onSend runs on mHandler's thread when a debounced send fires; onPlayGiftDone runs when a
     * full-screen gift's banner starts, or directly for a full-screen gift received in full-screen
     * mode.
     */
    public interface SendGiftToServerCallBack {
        void onSend(GiftSend giftSend);

        void onPlayGiftDone(GiftSend giftSend);
    }

    /**
     * One pending tick of the counter loop, run by mHandler. All ticks of one entry share its
     * completion source, so the first trySetResult ends the play and later ones are ignored.
     */
    private class PlayNextHandler implements Runnable {
        public int currentCount;
        public GiftSend giftSend;
        public GiftWithNumberView giftView;
        public TaskCompletionSource<Void> taskCompletionSource;
        boolean stop;

        @Override
        public void run() {
            if (stop) {
                Log.d("PlayNextHandler", "stop -" + currentCount);
                taskCompletionSource.trySetResult((Void) null);
                return;
            }
            // count is read when the tick runs, so taps merged during playback lengthen the loop.
            if (currentCount < giftSend.count) {
                final int newCount = currentCount + 1;
                Log.d("PlayNextHandler", "play -" + newCount);
                playGift(taskCompletionSource, newCount, giftView, giftSend);
            } else {
                Log.d("PlayNextHandler", "play done-" + currentCount);
                taskCompletionSource.trySetResult((Void) null);
            }
        }
    }
}
