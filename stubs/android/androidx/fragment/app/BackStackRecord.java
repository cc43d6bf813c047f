// Stand-in for the androidx fragment library's BackStackRecord: the FragmentTransaction that
// FragmentManager hands out, kept on the back stack when addToBackStack was called.
package androidx.fragment.app;

import android.os.Looper;

import java.util.ArrayList;

final class BackStackRecord extends FragmentTransaction implements FragmentManager.BackStackEntry {
    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_HIDE = 4;
    static final int OP_SHOW = 5;

    static final class Op {
        final int cmd;
        final Fragment fragment;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();
    final ArrayList<Fragment> mRemovedByReplace = new ArrayList<>();
    boolean mAddToBackStack;
    int mIndex = -1;
    private boolean mCommitted;

    BackStackRecord(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int getId() {
        return mIndex;
    }

    private FragmentTransaction op(int cmd, int containerViewId, Fragment fragment, String tag) {
        if (fragment == null) throw new NullPointerException("Fragment to " + cmd + " is null");
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was " + fragment.mTag + " now " + tag);
            }
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.mFragmentId != 0 && fragment.mFragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            }
            fragment.mFragmentId = containerViewId;
            fragment.mContainerId = containerViewId;
        }
        mOps.add(new Op(cmd, fragment));
        return this;
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(OP_ADD, 0, fragment, tag);
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(OP_ADD, containerViewId, fragment, null);
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(OP_ADD, containerViewId, fragment, tag);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) throw new IllegalArgumentException("Must use non-zero containerViewId");
        return op(OP_REPLACE, containerViewId, fragment, tag);
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        return op(OP_REMOVE, 0, fragment, null);
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        return op(OP_HIDE, 0, fragment, null);
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        return op(OP_SHOW, 0, fragment, null);
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /** Animations are not run: the fragments appear and go at once. */
    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    @Override
    public FragmentTransaction setTransition(int transit) {
        // The transition is dropped here, while the library keeps it for the transaction's
        // animation.
        return this;
    }

    private void markCommitted() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
    }

    @Override
    public int commit() {
        markCommitted();
        mManager.enqueue(() -> mManager.execute(this));
        // This always returns -1. The library returns the back stack index when addToBackStack was
        // called, and its commit throws once the host's state has been saved. Neither happens
        // here.
        return -1;
    }

    @Override
    public int commitAllowingStateLoss() {
        return commit();
    }

    @Override
    public void commitNowAllowingStateLoss() {
        // Here a prior addToBackStack does not stop commitNow. The library throws
        // IllegalStateException for that.
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Must be called from main thread of fragment host");
        markCommitted();
        mManager.execute(this);
    }

    @Override
    public void commitNow() {
        commitNowAllowingStateLoss();
    }
}
