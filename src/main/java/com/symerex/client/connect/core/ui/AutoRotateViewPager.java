/*
 * A ViewPager that advances one page to the right on a timer and wraps around at the ends of its
 * carousel adapter. A RotateHandler posts a delayed message every ROTATE_INTERVAL_MILLIS, and each
 * message scrolls right and reposts itself until stopAutoRotate removes it. Key-down and
 * touch-down pause rotation, key-up and touch-up resume it, and window visibility starts or stops
 * it while recording the current item so setInfiniteAdapter can restore it. The one-argument
 * setCurrentItem maps a logical item into a block offset by actualCount × 5000 pages. Rotation
 * runs only after setAutoRotateEnabled(true).
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.viewpager.widget.ViewPager;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreServices;

import ui.carousel.ContentPagerAdapter;
import pager.PagerAdapterBase;

import java.lang.ref.WeakReference;

/**
 * AutoRotate ViewPager
 *
 */
public class AutoRotateViewPager extends ViewPager {
    /**
     * Reaches the pager only through a weak reference, so a pending message does not by itself
     * keep the pager reachable.
     */
    public RotateHandler rotateHandler;
    private static final int ROTATE_CALLBACK = 0;
    /**
     * SCROLL_LEFT shares the value 0 with ROTATE_CALLBACK, but one is a scroll direction and the
     * other a message code, so the two never meet.
     */
    private static final int SCROLL_LEFT = 0;
    private static final int SCROLL_RIGHT = 1;
    /**
     * Number of distinct carousel items, set from outside; it sizes the offset block and is the
     * target of a left wrap.
     */
    public int actualCount;
    /**
     * Minimum horizontal travel in pixels before a touch counts as a swipe.
     */
    public final int dragThreshold;
    public float touchDownX;
    /**
     * Raw pager position recorded when the window was hidden; 0 means nothing was recorded.
     */
    public int savedItem;
    public boolean autoRotateRunning;
    public final long ROTATE_INTERVAL_MILLIS;
    public boolean autoRotateEnabled;

    public AutoRotateViewPager(Context context) {
        super(context);
        int autoRotateIntervalSeconds = CoreServices.getClientConfig().getInt("auto_rotate_interval");
        dragThreshold = getResources().getDimensionPixelSize(R.dimen.full_bleed_minimum_drag);
        savedItem = 0;
        // Seconds from config become milliseconds, for example 8 gives 8000; the long multiplier
        // avoids int overflow.
        ROTATE_INTERVAL_MILLIS = autoRotateIntervalSeconds * 1000L;
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Announces a focus event for accessibility on page change only while the pager
                // holds focus; the listener is added only when the device profile allows swipes.
                if (AutoRotateViewPager.this.hasFocus()) {
                    AutoRotateViewPager.this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        };

        this.rotateHandler = new RotateHandler(this);
        boolean swipeEnabled = AppManager.sessionHelper.getDeviceProfile().isSwipeEnabled();
        if (swipeEnabled){
            addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Performs the same setup as the one-argument constructor; any change to either must be copied
     * to the other.
     */
    public AutoRotateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        int autoRotateIntervalSeconds = CoreServices.getClientConfig().getInt("auto_rotate_interval");
        dragThreshold = getResources().getDimensionPixelSize(R.dimen.full_bleed_minimum_drag);
        savedItem = 0;
        ROTATE_INTERVAL_MILLIS = autoRotateIntervalSeconds * 1000L;
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                if (AutoRotateViewPager.this.hasFocus()) {
                    AutoRotateViewPager.this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        };

        this.rotateHandler = new RotateHandler(this);
        boolean swipeEnabled = AppManager.sessionHelper.getDeviceProfile().isSwipeEnabled();
        if (swipeEnabled){
            addOnPageChangeListener(pageChangeListener);
        }
    }

    /** The pager only ever holds the carousel adapter that setInfiniteAdapter sets. */
    @Override
    public PagerAdapterBase getAdapter() {
        // Returns null before an adapter is set, and every method here that calls getCount on the
        // result needs an adapter already in place.
        return (PagerAdapterBase) super.getAdapter();
    }

    public final void setInfiniteAdapter(ContentPagerAdapter adapter) {
        super.setAdapter(adapter);
        // refresh runs only after the adapter is attached, so getAdapter already returns it.
        getAdapter().refresh();
        //restore the item recorded when the window was hidden
        if (savedItem > 0) {
            setCurrentItem(savedItem);
        }
    }

    /**
     * For example, actualCount 4 gives an offset of 20000 pages.
     */
    private int getOffset() {
        if (getAdapter().getCount() == 0) {
            return 0;
        } else {
            return actualCount * 5000;
        }
    }

    /**
     * Only this one-argument form is re-mapped; two-argument calls go straight to ViewPager. For
     * example, with actualCount 4 and an adapter count of 40000, item 2 lands on 20000 + 2 = 20002
     * without animation, and an empty adapter receives the item unchanged.
     */
    @Override
    public void setCurrentItem(int item) {
        if (getAdapter().getCount() == 0) {
            setCurrentItem(item, false);
            return;
        }
        int offset = getOffset();
        setCurrentItem(offset + (item % getAdapter().getCount()), false);
    }

    public void setActualCount(int actualCount) {
        this.actualCount = actualCount;
    }

    public void setAutoRotateEnabled(boolean autoRotateEnabled) {
        this.autoRotateEnabled = autoRotateEnabled;
    }

    /**
     * Needs more than one page; any direction other than SCROLL_LEFT moves right. For example,
     * with count 4 and actualCount 4, left from 0 gives -1 and jumps to raw position 3, right from
     * 3 gives 4 and jumps to 0, and any other move animates. Both jumps call ViewPager's
     * two-argument form and so skip the offset.
     */
    public final void scrollByDirection(int direction) {
        PagerAdapterBase adapter = getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 1) {
                int currentItem = getCurrentItem();
                switch (direction) {
                    case SCROLL_LEFT:
                        currentItem--;
                        break;
                    default:
                        currentItem++;
                }

                if (currentItem < 0) {
                    setCurrentItem(actualCount - 1, false);
                } else if (currentItem == count) {
                    setCurrentItem(0, false);
                } else {
                    setCurrentItem(currentItem, true);
                }
            }
        }
    }

    public final void startAutoRotate() {
        // The running flag stops repeated starts, and removing first leaves a single pending
        // message.
        if ((autoRotateRunning != true) && autoRotateEnabled) {
            if (rotateHandler != null) {
                rotateHandler.removeMessages(ROTATE_CALLBACK);
                rotateHandler.sendEmptyMessageDelayed(ROTATE_CALLBACK, ROTATE_INTERVAL_MILLIS);
            }

            autoRotateRunning = true;
        }

    }

    public final void stopAutoRotate() {

        if (rotateHandler != null && autoRotateRunning == true) {
            autoRotateRunning = false;
            rotateHandler.removeMessages(ROTATE_CALLBACK);
        }
    }


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {

        // Every key-down pauses rotation and the matching key-up resumes it, so a held key keeps
        // the pager still.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            startAutoRotate();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            stopAutoRotate();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                //initiate a scroll to the left
                if (getCurrentItem() == 0) {
                    scrollByDirection(SCROLL_LEFT);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                //initiate a right shift
                if (getCurrentItem() == getAdapter().getCount() - 1) {
                    scrollByDirection(SCROLL_RIGHT);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }



    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The first switch measures horizontal travel since touch-down, and the second pauses,
        // resumes or wraps based on it.
        int action = event.getActionMasked();
        int resultCrossStartOfViews = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // For example, with a threshold of 50, a touch down at x 300 and up at 200 travels
                // 100 and gives SCROLL_RIGHT, while up at 380 gives SCROLL_LEFT.
                if (touchDownX - event.getX() > dragThreshold) {
                    resultCrossStartOfViews = SCROLL_RIGHT;
                } else if (event.getX() - touchDownX > dragThreshold) {
                    resultCrossStartOfViews = SCROLL_LEFT;
                }
                break;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopAutoRotate();
                break;
            case MotionEvent.ACTION_UP:
                startAutoRotate();
                // Swipes in both directions are handled here only while on position 0; other
                // positions pass to ViewPager's own swipe handling.
                if (resultCrossStartOfViews == SCROLL_LEFT && getCurrentItem() == 0) {
                    scrollByDirection(SCROLL_LEFT);
                    return true;
                }
                if (resultCrossStartOfViews == SCROLL_RIGHT && getCurrentItem() == 0) {
                    scrollByDirection(SCROLL_RIGHT);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            startAutoRotate();
        } else {
            //if the pager was scrolled, record the location
            if (autoRotateRunning && getCurrentItem() > 0) {
                savedItem = getCurrentItem();
            }
            stopAutoRotate();
        }
    }

    /**
     * Being static, the handler holds no implicit reference to the pager; it uses the weak
     * reference instead.
     */
    public static final class RotateHandler extends Handler {

        public final WeakReference<AutoRotateViewPager> pagerRef;

        public RotateHandler(AutoRotateViewPager pager) {
            pagerRef = new WeakReference<AutoRotateViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ROTATE_CALLBACK:
                    AutoRotateViewPager autoRotateViewPager = pagerRef.get();
                    // Once the pager has been collected the message is dropped, which ends the
                    // chain.
                    if (autoRotateViewPager != null) {
                        autoRotateViewPager.scrollByDirection(SCROLL_RIGHT);
                        if (autoRotateViewPager.rotateHandler != null) {
                            // Reposting after each scroll forms the repeating chain, and removing
                            // first keeps at most one message pending.
                            autoRotateViewPager.rotateHandler.removeMessages(ROTATE_CALLBACK);
                            autoRotateViewPager.rotateHandler.sendEmptyMessageDelayed(ROTATE_CALLBACK, autoRotateViewPager.ROTATE_INTERVAL_MILLIS);
                        }
                    }
                    break;
            }
        }
    }
}
