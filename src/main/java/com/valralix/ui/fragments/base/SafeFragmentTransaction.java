package com.valralix.ui.fragments.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentManager;

import java.util.Stack;

/**
 * Queues fragment transitions and runs them only once the lifecycle is resumed.
 */
public class SafeFragmentTransaction implements LifecycleObserver {
    /** Stores the next transitions that need to be executed. */
    private final Stack<TransitionCallback> pendingTransitions;
    /** Lifecycle used to check the current state */
    private final Lifecycle lifecycle;
    /** The FragmentManager handed to the transitions */
    private final FragmentManager fragmentManager;

    private SafeFragmentTransaction(Lifecycle _lifecycle,
                                    FragmentManager _fragmentManager) {
        lifecycle = _lifecycle;
        fragmentManager = _fragmentManager;
        // Queued transitions run in the order they were added: if A then B are queued while
        // paused, A runs before B, so the last one queued ends on top.
        pendingTransitions = new Stack<>();
    }

    /**
     * create does not register the observer. The caller must add it to the lifecycle, or ON_RESUME
     * never drains the queue.
     */
    public static SafeFragmentTransaction create(final Lifecycle _lifecycle,
                                                 final FragmentManager _fragmentManager) {
        return new SafeFragmentTransaction(_lifecycle, _fragmentManager);
    }

    /** Runs the pending transitions when the lifecycle resumes */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onReadyToDoPendingTransactions() {
        executePendingTransitions();
    }

    /** Takes all pending transitions, oldest first, and runs them with the FragmentManager */
    private synchronized void executePendingTransitions() {
        while (pendingTransitions.size() != 0) {
            // Each callback is popped before it runs, so it never runs twice. If it throws, the
            // loop stops and the rest stay queued.
            final TransitionCallback transact = pendingTransitions.remove(0);
            transact.onTransitionAvailable(fragmentManager);
        }
    }

    /** Adds a new Transition callback and runs the pending transitions if already resumed */
    public void addTransition(final TransitionCallback transition) {
        // The transition is queued first. When already resumed, it runs after any still pending.
        pendingTransitions.add(transition);
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            executePendingTransitions();
        }
    }

    /** Callback that receives the FragmentManager once a transition can be done */
    @FunctionalInterface
    public interface TransitionCallback {
        void onTransitionAvailable(final FragmentManager fragmentManager);
    }
}
