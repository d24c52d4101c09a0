/*
 * Holds a static, thread-safe map from an integer key to a queue of fragments, and removes a given
 * fragment from whichever queues hold it.
 */
package com.valralix.ui.fragments.base;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class CallbackRegistry {

  static ConcurrentMap<Integer, ConcurrentLinkedQueue<BaseAppFragment>> callbacks =
      new ConcurrentHashMap<>();

  public static void removeCallback(final BaseAppFragment callback) {
    try {
      // Every key is visited, so a fragment listed under several keys is dropped from all of them;
      // equals() decides the match.
      for (int type : callbacks.keySet()) {
        ConcurrentLinkedQueue<BaseAppFragment> callbackQueue = callbacks.get(type);
        if (callbackQueue != null) {
          Iterator<BaseAppFragment> callbackIterator = callbackQueue.iterator();
          while (callbackIterator.hasNext()) {
            BaseAppFragment _callback = callbackIterator.next();
            if (_callback != null && callback.equals(_callback)) {
              callbackIterator.remove();
            }
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
