// Stand-in for the framework's hidden com.android.internal.util.Predicate, which the Android
// releases that Robolectric runs here no longer carry. Fresco 1.3.0's image pipeline uses it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
