// Stand-in for com.google.android.material.tabs.TabLayout (Material components, not served as a
// jar): a row of tabs, each a text or a custom view, one of them selected. Tied to a ViewPager it
// has a tab per page, titled by the adapter, and keeps tab and page in step. No indicator is drawn.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    private final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private Tab mSelected;
    private int mMode = MODE_FIXED;
    private int mGravity = GRAVITY_FILL;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mAdapterObserver;
    private ViewPager.OnPageChangeListener mPageListener;
    private OnTabSelectedListener mPagerTabListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mStrip, 0, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        applyModeAndGravity();
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.mParent = this;
        tab.mView = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        // No check that the tab came from this layout's newTab; the library throws for a tab of
        // another TabLayout.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, tabLayoutParams());
        if (setSelected) tab.select();
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        for (Tab tab : mTabs) tab.mPosition = Tab.INVALID_POSITION;
        mTabs.clear();
        mSelected = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.remove(listener);
    }

    public void setTabMode(int mode) {
        mMode = mode;
        applyModeAndGravity();
    }

    public int getTabMode() {
        return mMode;
    }

    public void setTabGravity(int gravity) {
        mGravity = gravity;
        applyModeAndGravity();
    }

    public int getTabGravity() {
        return mGravity;
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        boolean fill = mMode == MODE_FIXED && mGravity == GRAVITY_FILL;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fill ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.weight = fill ? 1 : 0;
        return lp;
    }

    private void applyModeAndGravity() {
        boolean fixed = mMode == MODE_FIXED;
        setFillViewport(fixed);
        // In scrollable mode the strip always starts at the start edge; the library centres it
        // there too when the gravity is GRAVITY_CENTER.
        mStrip.setGravity(fixed && mGravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        for (Tab tab : mTabs) tab.mView.setLayoutParams(tabLayoutParams());
        requestLayout();
    }

    void selectTab(Tab tab) {
        Tab current = mSelected;
        if (current == tab) {
            for (int i = mListeners.size() - 1; i >= 0; i--) mListeners.get(i).onTabReselected(tab);
            return;
        }
        // Selection only marks the views and tells listeners; the library also scrolls the strip
        // to bring the new tab into view.
        mSelected = tab;
        if (current != null) current.mView.setSelected(false);
        if (tab != null) tab.mView.setSelected(true);
        if (current != null) {
            for (int i = mListeners.size() - 1; i >= 0; i--) mListeners.get(i).onTabUnselected(current);
        }
        if (tab != null) {
            for (int i = mListeners.size() - 1; i >= 0; i--) mListeners.get(i).onTabSelected(tab);
        }
    }

    /** Gives the tabs the pager's pages: one per page, titled by the adapter, following each other. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            if (mPageListener != null) mViewPager.removeOnPageChangeListener(mPageListener);
            if (mPagerAdapter != null && mAdapterObserver != null) mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        if (mPagerTabListener != null) removeOnTabSelectedListener(mPagerTabListener);
        mViewPager = viewPager;
        if (viewPager == null) {
            mPagerAdapter = null;
            removeAllTabs();
            return;
        }
        mPageListener = new ViewPager.OnPageChangeListener() {
            // Scrolling between pages moves nothing here; the library slides its indicator and the
            // strip along with the pager.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null && mSelected != tab) tab.select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(mPageListener);
        mPagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) mViewPager.setCurrentItem(tab.mPosition);
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(mPagerTabListener);
        // The adapter is read once, so an adapter set on the pager later is not picked up, unlike
        // the library, which listens for adapter changes on the pager.
        mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            mAdapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateFromPagerAdapter();
                }
            };
            mPagerAdapter.registerDataSetObserver(mAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (mPagerAdapter == null) return;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            Tab tab = newTab();
            tab.setText(mPagerAdapter.getPageTitle(i));
            addTab(tab, false);
        }
        Tab current = getTabAt(mViewPager.getCurrentItem());
        if (current != null) current.select();
    }

    /** One tab: its text or custom view, and its place in the row. */
    public static class Tab {
        public static final int INVALID_POSITION = -1;

        TabLayout mParent;
        TabView mView;
        int mPosition = INVALID_POSITION;
        /**
         * A tab holds only text and a custom view; the library's also carries an icon, content
         * description, tag and badge.
         */
        private CharSequence mText;
        private View mCustomView;

        public Tab setText(CharSequence text) {
            mText = text;
            if (mView != null) mView.update();
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            if (mView != null) mView.update();
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public int getPosition() {
            return mPosition;
        }

        public boolean isSelected() {
            return mParent != null && mParent.mSelected == this;
        }

        public void select() {
            if (mParent == null) throw new IllegalArgumentException("Tab not attached to a TabLayout");
            mParent.selectTab(this);
        }
    }

    /** The view of a tab: its custom view, or else its text; a click selects it. */
    final class TabView extends FrameLayout {
        private final Tab mTab;
        private final TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            setClickable(true);
            setFocusable(true);
            setOnClickListener(v -> mTab.select());
            update();
        }

        void update() {
            removeAllViews();
            View custom = mTab.mCustomView;
            if (custom != null) {
                if (custom.getParent() instanceof ViewGroup) ((ViewGroup) custom.getParent()).removeView(custom);
                addView(custom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                mTextView.setText(mTab.mText);
                addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    /** Told when a tab is selected, unselected or selected again. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
