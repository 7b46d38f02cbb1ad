// Stand-in for Fragmentation 1.3.x (me.yokeyword:fragmentation), not served here: start (add over this fragment
// in its container, hide it, back stack), pop, findFragment/findChildFragment, onBackPressedSupport, onLazyInitView
// and onSupportVisible (shown to the user: resumed, not hidden, visible hint set).
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportFragment extends Fragment {

    private boolean lazyInitDone;

    /** Shows toFragment in this fragment's container over this one; back (pop) returns here. */
    public void start(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction()
                .add(getId(), toFragment, toFragment.getClass().getName())
                .hide(this)
                .addToBackStack(toFragment.getClass().getName());
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStackImmediate();
        }
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        FragmentManager fm = getFragmentManager();
        return fm == null ? null : find(fm, fragmentClass);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    /** Return true to consume the back key. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Called once, the first time the fragment is shown. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHidden() && !lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedInstanceState);
        }
    }

    /** Called each time the fragment becomes visible to the user. */
    public void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(null);
        }
        if (!hidden && isResumed()) {
            onSupportVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // Here setUserVisibleHint only calls onSupportVisible and never onLazyInitView; in the
        // library, the first visible dispatch also runs onLazyInitView.
        if (isVisibleToUser && !wasVisible && isResumed() && !isHidden()) {
            onSupportVisible();
        }
    }

    static void load(FragmentManager fm, int containerId, SupportFragment toFragment, boolean addToBackStack) {
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, toFragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    @SuppressWarnings("unchecked")
    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    /** Offers the back key to the top visible fragment, its children first. */
    static boolean dispatchBack(FragmentManager fm) {
        Fragment top = SupportActivity.top(fm);
        if (!(top instanceof SupportFragment)) {
            return false;
        }
        if (dispatchBack(top.getChildFragmentManager())) {
            return true;
        }
        return ((SupportFragment) top).onBackPressedSupport();
    }
}
