/*
 * On each window insets pass, sets the layout params' left and right margins to the system window
 * insets plus fixed extra amounts, and returns the insets without consuming them.
 */
package app.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.search.SearchView;

public final class MarginInsetsListener implements OnApplyWindowInsetsListener {
    public final int leftInset;
    public final ViewGroup.MarginLayoutParams params;
    public final int rightInset;

    public MarginInsetsListener(ViewGroup.MarginLayoutParams marginLayoutParams, int leftInset, int rightInset) {
        this.params = marginLayoutParams;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Margins are recomputed from the stored extras each time rather than added to, so
        // repeated passes do not stack; e.g. a left inset of 16 and leftInset 8 give a left margin
        // of 24.
        this.params.leftMargin = insets.getSystemWindowInsetLeft() + this.leftInset;
        this.params.rightMargin = insets.getSystemWindowInsetRight() + this.rightInset;
        return insets;
    }
}
