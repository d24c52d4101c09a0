// Stand-in for android.arch.lifecycle:common-java8 1.1.1 (not served): the one interface it holds.
// FullLifecycleObserver is in lifecycle common 1.1.1, whose Lifecycling wraps it in a FullLifecycleObserverAdapter,
// so observers added with Lifecycle.addObserver receive these callbacks.
package android.arch.lifecycle;

import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public interface DefaultLifecycleObserver extends FullLifecycleObserver {

    @Override
    default void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onDestroy(@NonNull LifecycleOwner owner) {
    }
}
