/*
 * Touch listener that returns true for every event, so each touch is reported as handled and the
 * view's own touch handling is skipped.
 */
package app.search;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class ConsumeTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
