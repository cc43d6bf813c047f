// Stand-in for androidx.fragment.app.Fragment (androidx fragment library, not served as a jar): a
// part of an activity's screen with its own lifecycle and view, driven by the FragmentManager that
// holds it.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class Fragment implements LifecycleOwner, ViewModelStoreOwner {
    static final int INITIALIZING = 0;
    static final int ATTACHED = 1;
    static final int CREATED = 2;
    static final int VIEW_CREATED = 3;
    static final int ACTIVITY_CREATED = 4;
    static final int STARTED = 5;
    static final int RESUMED = 6;

    int mState = INITIALIZING;
    Bundle mArguments;
    String mTag;
    int mFragmentId;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    boolean mAdded;
    boolean mRemoving;
    boolean mHidden;
    int mBackStackNesting;
    FragmentManager mFragmentManager;
    FragmentActivity mHost;
    Fragment mParentFragment;
    FragmentManager mChildFragmentManager;
    boolean mUserVisibleHint = true;
    boolean mHasMenu;
    boolean mMenuVisible = true;
    boolean mDetached;
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    /** The view's own lifecycle: from its creation to onDestroyView; null while there is no view. */
    private LifecycleOwner mViewLifecycleOwner;
    private ViewModelStore mViewModelStore;

    public Fragment() {
    }

    // ---- identity and place ----

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final Bundle requireArguments() {
        if (mArguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        return mArguments;
    }

    public final String getTag() {
        return mTag;
    }

    public final int getId() {
        return mFragmentId;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final FragmentActivity requireActivity() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return context;
    }

    public final Object getHost() {
        return mHost;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final LayoutInflater getLayoutInflater() {
        // This returns the activity's inflater. The library returns the fragment's own inflater
        // from performGetLayoutInflater, so inflating with this one here never routes
        // FragmentContainerViews to the child manager.
        return requireActivity().getLayoutInflater();
    }

    /** The manager this fragment is in (null until it is added). */
    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            if (mHost == null) throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            mChildFragmentManager = new FragmentManager(mHost, this);
            mChildFragmentManager.moveToState(mState);
        }
        return mChildFragmentManager;
    }

    public final Fragment requireParentFragment() {
        if (mParentFragment == null) throw new IllegalStateException("Fragment " + this + " is not a child Fragment.");
        return mParentFragment;
    }

    public View getView() {
        return mView;
    }

    public final View requireView() {
        if (mView == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        return mView;
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isRemoving() {
        return mRemoving;
    }

    public final boolean isResumed() {
        return mState >= RESUMED;
    }

    public final boolean isDetached() {
        return mDetached;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public final boolean isVisible() {
        return isAdded() && !isHidden() && mView != null && mView.getWindowToken() != null
                && mView.getVisibility() == View.VISIBLE;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        if (mViewLifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null");
        }
        return mViewLifecycleOwner;
    }

    private void moveViewLifecycle(Lifecycle.Event event) {
        if (mViewLifecycleOwner != null) ((LifecycleRegistry) mViewLifecycleOwner.getLifecycle()).handleLifecycleEvent(event);
    }

    @Override
    public ViewModelStore getViewModelStore() {
        // The store is made on first use, even before attach. The library throws
        // IllegalStateException for a detached fragment and keeps the store in its manager across
        // configuration changes.
        if (mViewModelStore == null) mViewModelStore = new ViewModelStore();
        return mViewModelStore;
    }

    // ---- options menu, reached from the host activity's menu ----

    public void setHasOptionsMenu(boolean hasMenu) {
        if (mHasMenu == hasMenu) return;
        mHasMenu = hasMenu;
        if (isAdded() && !isHidden()) mHost.invalidateOptionsMenu();
    }

    /** Whether this fragment's menu items (and its children's) join the host's menu: a pager's offscreen pages' don't. */
    public void setMenuVisibility(boolean menuVisible) {
        if (mMenuVisible == menuVisible) return;
        mMenuVisible = menuVisible;
        if (mHasMenu && isAdded() && !isHidden()) mHost.invalidateOptionsMenu();
    }

    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        return false;
    }

    // ---- activities ----

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ---- lifecycle callbacks, called by the FragmentManager ----

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    // ---- state machine steps ----

    void performAttach(FragmentActivity host, FragmentManager manager, Fragment parent) {
        mHost = host;
        mFragmentManager = manager;
        mParentFragment = parent;
        mState = ATTACHED;
        onAttach(host);
    }

    void performCreate() {
        mState = CREATED;
        // Null is always passed as savedInstanceState here, as in onCreateView, onViewCreated and
        // onActivityCreated below. The library passes the state saved before a re-creation.
        onCreate(null);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (mChildFragmentManager != null) mChildFragmentManager.moveToState(CREATED);
    }

    /** The host's inflater, making FragmentContainerViews that add to this fragment's children. */
    LayoutInflater performGetLayoutInflater() {
        LayoutInflater inflater = LayoutInflater.from(mHost).cloneInContext(mHost);
        final FragmentManager children = getChildFragmentManager();
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, android.util.AttributeSet attrs) {
                View view = FragmentContainerView.create(name, context, attrs, children);
                return view != null ? view : mHost.onCreateView(parent, name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, android.util.AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        return inflater;
    }

    void performCreateView(ViewGroup container) {
        mContainer = container;
        mViewLifecycleOwner = new LifecycleOwner() {
            private final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        mView = onCreateView(performGetLayoutInflater(), container, null);
        mState = VIEW_CREATED;
        if (mView == null) {
            mViewLifecycleOwner = null;
        } else {
            moveViewLifecycle(Lifecycle.Event.ON_CREATE);
            // The view gets no ViewTree owners here. The library sets the view lifecycle owner,
            // the ViewModelStoreOwner and the SavedStateRegistryOwner on it.
            if (container != null && mView.getParent() == null) container.addView(mView);
            if (mHidden) mView.setVisibility(View.GONE);
            onViewCreated(mView, null);
        }
        if (mChildFragmentManager != null) mChildFragmentManager.moveToState(VIEW_CREATED);
    }

    void performActivityCreated() {
        mState = ACTIVITY_CREATED;
        onActivityCreated(null);
        performViewStateRestored();
        if (mChildFragmentManager != null) mChildFragmentManager.moveToState(ACTIVITY_CREATED);
    }

    void performViewStateRestored() {
        if (mView != null) onViewStateRestored(null);
    }

    void performStart() {
        mState = STARTED;
        onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        moveViewLifecycle(Lifecycle.Event.ON_START);
        if (mChildFragmentManager != null) mChildFragmentManager.moveToState(STARTED);
    }

    void performResume() {
        mState = RESUMED;
        onResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        moveViewLifecycle(Lifecycle.Event.ON_RESUME);
        if (mChildFragmentManager != null) mChildFragmentManager.moveToState(RESUMED);
    }

    void performPause() {
        if (mChildFragmentManager != null) mChildFragmentManager.moveToState(STARTED);
        moveViewLifecycle(Lifecycle.Event.ON_PAUSE);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mState = STARTED;
        onPause();
    }

    void performStop() {
        if (mChildFragmentManager != null) mChildFragmentManager.moveToState(ACTIVITY_CREATED);
        moveViewLifecycle(Lifecycle.Event.ON_STOP);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mState = ACTIVITY_CREATED;
        onStop();
    }

    void performDestroyView() {
        if (mChildFragmentManager != null) mChildFragmentManager.moveToState(CREATED);
        mState = CREATED;
        moveViewLifecycle(Lifecycle.Event.ON_DESTROY);
        mViewLifecycleOwner = null;
        onDestroyView();
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
        mContainer = null;
    }

    void performDestroy() {
        if (mChildFragmentManager != null) mChildFragmentManager.moveToState(INITIALIZING);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mState = ATTACHED;
        onDestroy();
        // The store is cleared on every destroy here. The library keeps it when the activity is
        // re-created for a configuration change.
        if (mViewModelStore != null) mViewModelStore.clear();
        mViewModelStore = null;
        mLifecycleRegistry = new LifecycleRegistry(this);
    }

    void performDetach() {
        mState = INITIALIZING;
        onDetach();
        mChildFragmentManager = null;
        mHost = null;
        mParentFragment = null;
        mFragmentManager = null;
    }

    /** Gives this fragment, and its visible children, the host menu's creation and item clicks. */
    void dispatchCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        if (mHidden || !mMenuVisible) return;
        if (mHasMenu) onCreateOptionsMenu(menu, inflater);
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchCreateOptionsMenu(menu, inflater);
    }

    boolean dispatchOptionsItemSelected(android.view.MenuItem item) {
        if (mHidden || !mMenuVisible) return false;
        if (mHasMenu && onOptionsItemSelected(item)) return true;
        return mChildFragmentManager != null && mChildFragmentManager.dispatchOptionsItemSelected(item);
    }

    void setHiddenState(boolean hidden) {
        if (mHidden == hidden) return;
        mHidden = hidden;
        if (mView != null) mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        onHiddenChanged(hidden);
    }

    @Override
    public String toString() {
        // The fragment's unique who-string, which the library prints in parentheses after the
        // hash, is left out here.
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{')
                .append(Integer.toHexString(System.identityHashCode(this))).append('}');
        if (mFragmentId != 0) sb.append(" id=0x").append(Integer.toHexString(mFragmentId));
        if (mTag != null) sb.append(" tag=").append(mTag);
        return sb.toString();
    }
}
