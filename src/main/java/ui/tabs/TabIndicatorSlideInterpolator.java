/*
 * Slides the tab indicator between two tabs, moving its edges on different eased curves so it
 * stretches and then shrinks. Top and bottom stay unchanged, and each edge is interpolated between
 * the two tabs' bounds.
 */
package ui.tabs;

import com.google.android.material.animation.AnimationUtils;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

public final class TabIndicatorSlideInterpolator extends TabIndicatorInterpolator {
    @Override
    public final void updateIndicatorForOffset(TabLayout tabLayout, View view, View view2, float f, Drawable drawable) {
        RectF startBounds = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, view);
        RectF endBounds = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, view2);
        float sin;
        float cos;
        // Moving right, the left edge follows 1-cos(πf/2) and starts slowly while the right edge
        // follows sin(πf/2) and leads; at f 0.5 these are about 0.29 and 0.71. Moving left swaps
        // the curves.
        if (startBounds.left < endBounds.left) {
            sin = (float) (1.0d - Math.cos((f * 3.141592653589793d) / 2.0d));
            cos = (float) Math.sin((f * 3.141592653589793d) / 2.0d);
        } else {
            sin = (float) Math.sin((f * 3.141592653589793d) / 2.0d);
            cos = (float) (1.0d - Math.cos((f * 3.141592653589793d) / 2.0d));
        }
        drawable.setBounds(AnimationUtils.lerp((int) startBounds.left, (int) endBounds.left, sin), drawable.getBounds().top, AnimationUtils.lerp((int) startBounds.right, (int) endBounds.right, cos), drawable.getBounds().bottom);
    }
}
