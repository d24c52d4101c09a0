package com.valralix.ui.activities.base;

import java.util.Stack;
import java.util.WeakHashMap;

/**
 * Static registry holding the registered activities by class name and the most recently registered one
 */
public class ActivityRegistry {
    /**
     * Keyed by class name, so a second live instance of the same activity class replaces the first
     * in the map.
     */
    private static final WeakHashMap<String, BaseActivity> activityMap = new WeakHashMap<>();
    private static final Stack<String> activityStack = new Stack<>();

    public static void register(BaseActivity activity) {
        String className = activity.getClass().getName();
        activityStack.push(className);
        activityMap.put(className, activity);
    }

    public static void unregister(BaseActivity activity) {
        String className = activity.getClass().getName();
        // Removes the oldest stack entry with this class name and the map entry for that name
        // when it still holds this instance.
        activityStack.remove(className);
        if (activityMap.get(className) == activity) {
            activityMap.remove(className);
        }
    }

    public static BaseActivity get(String clazz) {
        return activityMap.get(clazz);
    }

    public static boolean contains(String clazz) {
        return null != activityMap.get(clazz);
    }

    /**
     * Null when nothing is registered or when the top name has no map entry left.
     */
    public static BaseActivity getTop() {
        if (!activityStack.isEmpty()) {
            return activityMap.get(activityStack.peek());
        }
        return null;
    }
}
