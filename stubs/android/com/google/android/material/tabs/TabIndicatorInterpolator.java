// Stand-in for Material's TabIndicatorInterpolator (com.google.android.material.tabs): moves a
// tab indicator between two tabs as the selection offset goes from 0 to 1.
package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;

public class TabIndicatorInterpolator {
    /** The bounds of a tab view in its strip (empty for no tab). */
    public static RectF calculateIndicatorWidthForTab(TabLayout tabLayout, View tab) {
        if (tab == null) return new RectF();
        // Always the whole tab; the library uses the tab's content bounds unless the indicator is
        // full width.
        return new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
    }

    public void updateIndicatorForOffset(TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable indicator) {
        RectF start = calculateIndicatorWidthForTab(tabLayout, startTitle);
        RectF end = calculateIndicatorWidthForTab(tabLayout, endTitle);
        indicator.setBounds(AnimationUtils.lerp((int) start.left, (int) end.left, offset), indicator.getBounds().top,
                AnimationUtils.lerp((int) start.right, (int) end.right, offset), indicator.getBounds().bottom);
    }
}
