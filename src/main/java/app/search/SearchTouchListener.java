/*
 * Touch listener whose mode decides what target is: mode 0 treats it as a search view, and any
 * other mode as a GestureDetector that receives each touch.
 */
package app.search;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public SearchTouchListener(Object target, int i) {
        this.mode = i;

        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.mode;
        Object obj = this.target;

        switch (i) {
            case 0:
                SearchView searchView = (SearchView) obj;
                // Focus and keyboard are cleared only in adjust-nothing soft input mode, and false
                // is returned so the touch still reaches the view.
                if (searchView.isAdjustNothingSoftInputMode()) {
                    searchView.clearFocusAndHideKeyboard();
                }
                return false;
            default:
                // The detector's result decides whether the touch counts as consumed.
                return ((GestureDetector) obj).onTouchEvent(motionEvent);
        }
    }
}
