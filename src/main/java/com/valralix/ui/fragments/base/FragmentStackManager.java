/*
 * Tracks, for each integer index, a stack of earlier fragments and the fragment on display, and
 * turns stack operations into FragmentTransactions on one container. Callers pick a stack with
 * setCurrentIndex, then add, pop, remove or reset fragments; the stack bookkeeping changes at
 * once, while most commits are handed to a SafeFragmentTransaction as callbacks rather than run
 * inline. In these flows the fragment on display is pushed only when another fragment is added
 * over it, so the stack top is the one a pop would bring back. No transaction calls
 * addToBackStack, so the FragmentManager's own back stack is not used.
 */
package com.valralix.ui.fragments.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.valralix.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class FragmentStackManager {
  /**
   * Stacks keyed by index, created on demand by getCurrentBackStack; a Stack iterates from bottom
   * to top, so element 0 is its root.
   */
  private final ConcurrentMap<Integer, Stack<BaseFragment>> backStacks =
      new ConcurrentHashMap<>();
  /**
   * The fragment on display for each index; it is set as soon as an operation is requested, before
   * its transaction is committed.
   */
  private ConcurrentMap<Integer, BaseFragment> currentFragments = new ConcurrentHashMap<>();
  private final int containerId;
  private final FragmentManager fragmentManager;
  private SafeFragmentTransaction safeTransaction;
  /**
   * Selects which stack and which current fragment every other method works on; starts at 0.
   */
  private int currentIndex = 0;
  private int previousIndex;

  public FragmentStackManager(Lifecycle lifecycle, FragmentManager fragmentManager, int containerId) {
    this.fragmentManager = fragmentManager;
    this.containerId = containerId;
    // The helper is registered as a lifecycle observer so it receives the owner's lifecycle
    // events.
    this.safeTransaction = SafeFragmentTransaction.create(lifecycle, this.fragmentManager);
    lifecycle.addObserver(safeTransaction);
    // This static call turns on debug logging for every support FragmentManager, not only this
    // one.
    FragmentManager.enableDebugLogging(true);
  }

  public final SafeFragmentTransaction getSafeFragmentTransaction() {
    if (safeTransaction == null) {
      throw new RuntimeException("getSafeFragmentTransaction() method was called before super.onCreate");
    }
    return safeTransaction;
  }

  public void addFragment(final BaseFragment fragment) {
    // addFragment and replaceFragment differ only in the animation code, 2 here and 1 below; in
    // both, performAddTransaction decides whether the current fragment is stacked or removed.
    addFragmentWithAnimation(fragment, true, 2);
  }

  public void replaceFragment(final BaseFragment fragment) {
    addFragmentWithAnimation(fragment, true, 1);
  }

  public void addFragmentWithAnimation(final BaseFragment fragment, boolean isCanBeInBackStack, int animation) {
    // The fragment on display for the current index becomes the previous fragment; it is null for
    // the first add on an index.
    addFragmentAfter(fragment, getCurrentFragment(), isCanBeInBackStack, animation);
  }

  public void addFragmentAfter(final BaseFragment fragment,
                               final BaseFragment previousFragment,
                               boolean isCanBeInBackStack,
                               int animation) {
    performAddTransaction(containerId, fragment, previousFragment,
        fragment.getClass().getName(), null, fragmentManager, isCanBeInBackStack, animation);
  }

  public void performAddTransaction(int containerId,
                                    final BaseFragment fragment,
                                    final BaseFragment previousFragment,
                                    String tag,
                                    Bundle bundle,
                                    FragmentManager fragmentManager,
                                    boolean isCanBeInBackStack,
                                    int animation) {
    final FragmentTransaction transaction = fragmentManager.beginTransaction();
    applyTransitionAnimation(transaction, animation);
    if (bundle != null) {
      fragment.setArguments(bundle);
    }
    fragment.setPreviousFragment(previousFragment);
    fragment.setIsInBackStack(isCanBeInBackStack);
    tag = getFragmentTag(fragment, tag);
    // Example: stack [A], current B with isAddToBackStack() true; adding C pushes B to give [A,
    // B], hides B and adds C, which becomes current. If B returned false, B is only removed and
    // the stack stays [A].
    if (previousFragment != null && previousFragment.isAddToBackStack()) {
      pushBackStackIfNeeded(previousFragment);
    }
    if (previousFragment != null) {
      if (previousFragment.isAddToBackStack()) {
        transaction.hide(previousFragment);
      } else if (previousFragment.isAdded()) {
        transaction.remove(previousFragment);
      }
    }
    // The default tag is the class name, so two instances of one class share a tag.
    transaction.add(containerId, fragment, tag);
    // The commit is handed to the helper, yet the current fragment is updated straight after, so
    // getCurrentFragment() can name a fragment whose add may not have been committed yet.
    getSafeFragmentTransaction().addTransition(fragmentManager1 -> commitAddTransaction(transaction, fragmentManager1));
    setCurrentFragment(fragment);
  }

  private static void commitAddTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }

  private String getFragmentTag(BaseFragment fragment, String tag) {
    return tag == null ? fragment.getClass().getName() : tag;
  }

  // Animation codes: 1 slide right, 2 bottom to top, 3 slide left, 4 scale x, 5 fade, 6 top to bottom
  private void applyTransitionAnimation(FragmentTransaction transaction, int fragmentAnimation) {
    // Codes outside 1 to 6, such as the 0 that clearBackStack passes, fall to anim_none for both
    // enter and exit.
    switch (fragmentAnimation) {
      case 2:
        transaction.setCustomAnimations(
            R.anim.anim_bottom_in,
            R.anim.anim_none);
        break;
      case 3:
        transaction.setCustomAnimations(
            R.anim.anim_left_in,
            R.anim.anim_right_out);
        break;
      case 1:
        transaction.setCustomAnimations(
            R.anim.anim_right_in,
            R.anim.anim_left_out);
        break;
      case 4:
        transaction.setCustomAnimations(
            R.anim.anim_scalex_enter,
            R.anim.anim_scalex_exit);
        break;
      case 5:
        transaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out);
        break;
      case 6:
        transaction.setCustomAnimations(
            R.anim.anim_none,
            R.anim.anim_bottom_out);
        break;
      default:
        transaction.setCustomAnimations(
            R.anim.anim_none,
            R.anim.anim_none);
        break;
    }
  }


  /**
   * Pops the top of the current stack and shows it in place of the current fragment, returning
   * null with no transaction when the stack is empty. Example: stack [A, B], current C gives stack
   * [A], with C removed and B shown and made current.
   */
  public BaseFragment popFragment(int animation) {
    if (!backStacks.isEmpty() && getCurrentBackStack() != null && !getCurrentBackStack().isEmpty()) {
      final BaseFragment fragment = getCurrentBackStack().pop();
      if (fragment != null) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        applyTransitionAnimation(transaction, animation);
        final BaseFragment topFragment = getCurrentFragment();
        // The displayed fragment is removed rather than hidden, so it is not kept for a later
        // return.
        if (topFragment.isAdded()) {
          transaction.remove(topFragment);
        }
        if (fragment.isAdded()) {
          transaction.show(fragment);
        } else {
          // A popped fragment that is no longer added is added again under its class-name tag.
          transaction.add(containerId, fragment, fragment.getClass().getName());
        }
        getSafeFragmentTransaction().addTransition(fragmentManager -> commitPopTransaction(transaction, fragmentManager));
      }
      setCurrentFragment(fragment);
      return fragment;
    } else {
      return null;
    }
  }

  private static void commitPopTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }


  /**
   * Returns true only when a transaction was committed. These commits call commitNowAllowingStateLoss() directly rather
   * than going through getSafeFragmentTransaction().
   */
  public boolean removeFragment(BaseFragment fragment, int animation) {
    if (backStacks.isEmpty() || getCurrentBackStack() == null) return false;
    // A fragment found in the stack is dropped from it and committed at once, with no change to
    // the current fragment. If it is not in the stack but is the one on display, the stack top is
    // popped and shown in its place, as popFragment does.
    if (!getCurrentBackStack().isEmpty() || getCurrentBackStack().contains(fragment)) {
      if (getCurrentBackStack().remove(fragment)) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        applyTransitionAnimation(transaction, animation);
        if (fragment.isAdded()) {
          hideFragmentView(fragment);
          transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        return true;
      } else {
        if (fragment.equals(getCurrentFragment())) {
          BaseFragment previousFragment = getCurrentBackStack().pop();
          if (previousFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            applyTransitionAnimation(transaction, animation);
            if (fragment.isAdded()) {
              hideFragmentView(fragment);
              transaction.remove(fragment);
            }
            if (previousFragment.isAdded()) {
              transaction.show(previousFragment);
            } else {
              transaction.add(containerId, previousFragment, previousFragment.getClass().getName());
            }

            transaction.commitNowAllowingStateLoss();
            // Here the current fragment changes only after the commit has already run.
            setCurrentFragment(previousFragment);
            return true;
          }
        }
      }
    }
    return false;
  }

  public Map<Integer, Stack<BaseFragment>> getBackStacks() {
    // Returns the live map, so changes made through it alter this manager's state; resetToFragment
    // clears it that way.
    return backStacks;
  }

  public Map<Integer, BaseFragment> getCurrentFragments() {
    return currentFragments;
  }

  public Stack<BaseFragment> getCurrentBackStack() {
    // Creates an empty stack the first time an index is used, so callers get a stack for any
    // index.
    if (backStacks.get(currentIndex) == null) {
      backStacks.put(currentIndex, new Stack<>());

      Log.d("getCurrentBackStack", " init new fragment stack at index - " + currentIndex);
    }
    return backStacks.get(currentIndex);
  }

  /**
   * Pushes any non-null fragment; isAddToBackStack() only supplies the flag passed on, it is not a
   * condition for pushing.
   */
  public void pushBackStackIfNeeded(final BaseFragment fragment) {
    if (fragment != null) {
      pushBackStack(fragment, fragment.isAddToBackStack());
    }
  }

  public void pushBackStack(final BaseFragment fragment, boolean isCanBeInBackStack) {
    if (fragment != null) {
      fragment.setIsInBackStack(isCanBeInBackStack);
      getCurrentBackStack().push(fragment);
    }
  }

  public BaseFragment getCurrentFragment() {
    return currentFragments.get(currentIndex);
  }

  public void setCurrentFragment(BaseFragment currentFragment) {
    currentFragments.put(currentIndex, currentFragment);
  }

  public void setCurrentIndex(int currentIndex) {
    // The index being left is kept in previousIndex.
    this.previousIndex = this.currentIndex;
    this.currentIndex = currentIndex;
  }

  public void clearBackStack() {
    popToRoot(0);
  }

  /**
   * Trims the current stack to its root and makes the root current. The first transaction removes
   * every stacked fragment above element 0, without animation; the second removes the displayed
   * fragment and shows or re-adds the root with the given animation. Example: stack [A, B, C],
   * current D: B, C and D are removed, A is shown and made current, and the stack is then emptied,
   * so A is no longer stacked.
   */
  public void popToRoot(int animation) {
    if (getCurrentBackStack() == null || getCurrentBackStack().isEmpty()) return;
    final FragmentTransaction transaction = fragmentManager.beginTransaction();
    boolean isBaseFragment = true;
    Iterator<BaseFragment> iterator = getCurrentBackStack().iterator();
    while (iterator.hasNext()) {
      BaseFragment fragment = iterator.next();
      // isBaseFragment is true only for the first item the iterator yields, the bottom of the
      // stack.
      if (!isBaseFragment) {
        if (fragment.isAdded()) {
          hideFragmentView(fragment);
          transaction.remove(fragment);
        }
        iterator.remove();
      }
      isBaseFragment = false;
    }
    getSafeFragmentTransaction().addTransition(fragmentManager -> commitRootTransaction(transaction, fragmentManager));
    FragmentTransaction transaction2 = fragmentManager.beginTransaction();
    applyTransitionAnimation(transaction2, animation);
    BaseFragment currentFragment = getCurrentFragment();
    BaseFragment rootFragment = getCurrentBackStack().get(0);
    // When the root is already current, the second transaction is committed with nothing in it.
    if (!currentFragment.equals(rootFragment)) {
      if (currentFragment.isAdded()) {
        transaction2.remove(currentFragment);
      }
      if (rootFragment.isAdded()) {
        transaction2.show(rootFragment);
      } else {
        transaction2.add(containerId, rootFragment, rootFragment.getClass().getName());
      }
      setCurrentFragment(rootFragment);
    }

    getSafeFragmentTransaction().addTransition(fragmentManager -> commitClearTransaction(transaction2, fragmentManager));
    getCurrentBackStack().clear();
  }

  private static void commitRootTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }

  private static void commitClearTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }


  /**
   * Empties the current stack but keeps its root as the fragment to stack under the new one.
   * Example: stack [A, B], current C: B is removed, C (not the root) is removed, A is pushed to
   * give [A], and D is added and made current. With an empty stack, the current fragment is hidden
   * and pushed instead.
   */
  public void replaceTopFragment(BaseFragment fragment, boolean addToBackStack, int animation) {
    final Stack<BaseFragment> currentBackStack = getCurrentBackStack();
    BaseFragment prevFragment = null;

    final FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (currentBackStack != null && !currentBackStack.isEmpty()) {
      boolean isFirstItem = true;
      Iterator<BaseFragment> iterator = currentBackStack.iterator();
      while (iterator.hasNext()) {
        BaseFragment baseFragment = iterator.next();
        if (!isFirstItem) {
          if (baseFragment.isAdded()) {
            hideFragmentView(baseFragment);
            transaction.remove(baseFragment);
          }
          iterator.remove();
        }
        isFirstItem = false;
      }
      getSafeFragmentTransaction().addTransition(fragmentManager -> commitReplaceTransaction(transaction, fragmentManager));
      prevFragment = currentBackStack.get(0);
      currentBackStack.clear();
    }

    final FragmentTransaction transaction2 = fragmentManager.beginTransaction();
    applyTransitionAnimation(transaction2, animation);

    BaseFragment currentFragment = getCurrentFragment();
    if (prevFragment != null && !currentFragment.equals(prevFragment)) {
      if (currentFragment.isAdded()) {
        transaction2.remove(currentFragment);
      }
      currentFragment = prevFragment;
    } else if (currentFragment != null) {
      // This branch also covers a root that is already current: it is hidden rather than removed.
      transaction2.hide(currentFragment);
    }

    pushBackStackIfNeeded(currentFragment);

    fragment.setIsInBackStack(addToBackStack);
    setCurrentFragment(fragment);

    transaction2.add(containerId, fragment, fragment.getClass().getName());

    getSafeFragmentTransaction().addTransition(fragmentManager -> commitReplaceTopTransaction(transaction2, fragmentManager));
  }

  private static void commitReplaceTopTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }

  private static void commitReplaceTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }

  public void hideCurrentFragment() {
    // A transaction with nothing in it is still handed over when there is no current fragment.
    final FragmentTransaction transaction = fragmentManager.beginTransaction();
    final BaseFragment currentFragment = getCurrentFragment();
    if (currentFragment != null) {
      transaction.hide(currentFragment);
    }
    getSafeFragmentTransaction().addTransition(fragmentManager -> commitHideTransaction(transaction, fragmentManager));
  }

  private static void commitHideTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }

  /**
   * Returns the current fragment, possibly null, before its show is committed.
   */
  public BaseFragment showCurrentFragment() {
    final FragmentTransaction transaction = fragmentManager.beginTransaction();
    final BaseFragment currentFragment = getCurrentFragment();
    if (currentFragment != null) {
      transaction.show(currentFragment);
    }
    getSafeFragmentTransaction().addTransition(fragmentManager -> commitShowTransaction(transaction, fragmentManager));
    return currentFragment;
  }

  private static void commitShowTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }

  /**
   * Empties every index, not just the current one: all stacked and all current fragments are
   * removed in one transaction, both maps are cleared, the given index is selected and the
   * fragment is added as its only current fragment, with no stack beneath it.
   */
  public void resetToFragment(BaseFragment fragment, int index, boolean isCanBeInBackStack, int animation) {
    BaseFragment mainFragment = getCurrentFragment();
    Map<Integer, Stack<BaseFragment>> backStacks = getBackStacks();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    for (Map.Entry<Integer, Stack<BaseFragment>> entry : backStacks.entrySet()) {
      Stack<BaseFragment> backStack = entry.getValue();
      if (backStack != null && !backStack.isEmpty()) {
        Iterator<BaseFragment> iterator = backStack.iterator();
        while (iterator.hasNext()) {
          BaseFragment baseFragment = iterator.next();
          if (baseFragment.isAdded()) {
            hideFragmentView(baseFragment);
            transaction.remove(baseFragment);
          }
          iterator.remove();
        }
        backStack.clear();
      }
    }
    backStacks.clear();
    Map<Integer, BaseFragment> currentFragments = getCurrentFragments();
    for (Map.Entry<Integer, BaseFragment> entry : currentFragments.entrySet()) {
      BaseFragment currentFragment = entry.getValue();
      if (currentFragment != null && currentFragment.isAdded()) {
        hideFragmentView(currentFragment);
        transaction.remove(currentFragment);
      }
    }
    currentFragments.clear();

    // The index switch and new current entry must follow currentFragments.clear(), or the new
    // entry would be wiped.
    setCurrentIndex(index);
    setCurrentFragment(fragment);

    applyTransitionAnimation(transaction, animation);
    fragment.setIsInBackStack(isCanBeInBackStack);
    transaction.add(containerId, fragment, fragment.getClass().getName());

    getSafeFragmentTransaction().addTransition(fragmentManager -> commitResetTransaction(transaction, fragmentManager));
  }

  private static void commitResetTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }

  /**
   * Works like resetToFragment but only on the current index; other indexes keep their stacks and
   * current fragments.
   */
  public void replaceAllWith(final BaseFragment fragment,
                             boolean isCanBeInBackStack,
                             int animation) {
    final FragmentTransaction transaction = fragmentManager.beginTransaction();

    Stack<BaseFragment> backStack = getCurrentBackStack();
    if (backStack != null && !backStack.isEmpty()) {
      Iterator<BaseFragment> iterator = backStack.iterator();
      while (iterator.hasNext()) {
        BaseFragment baseFragment = iterator.next();
        if (baseFragment.isAdded()) {
          hideFragmentView(baseFragment);
          transaction.remove(baseFragment);
        }
        iterator.remove();
      }
      backStack.clear();
    }

    BaseFragment currentFragment = getCurrentFragment();
    if (currentFragment != null && currentFragment.isAdded()) {
      hideFragmentView(currentFragment);
      transaction.remove(currentFragment);
    }
    setCurrentFragment(fragment);

    applyTransitionAnimation(transaction, animation);
    fragment.setIsInBackStack(isCanBeInBackStack);
    transaction.add(containerId, fragment, fragment.getClass().getName());

    getSafeFragmentTransaction().addTransition(fragmentManager -> commitReplaceAllTransaction(transaction, fragmentManager));
  }

  private static void commitReplaceAllTransaction(FragmentTransaction transaction, FragmentManager fragmentManager) {
    transaction.commitNowAllowingStateLoss();
  }

  private void hideFragmentView(BaseFragment baseFragment) {
    // Blanks the view at once, before the removal transaction is committed, so it stops being
    // drawn right away.
    View view = baseFragment.getView();
    if (view != null) {
      view.setAlpha(0);
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Returns the fragment a popFragment would bring back, not the one on display, or null when the
   * stack is empty.
   */
  public BaseFragment peekCurrentFragment() {
    Stack<BaseFragment> backStack = getCurrentBackStack();
    return (backStack != null && !backStack.empty()) ? backStack.peek() : null;
  }
}
