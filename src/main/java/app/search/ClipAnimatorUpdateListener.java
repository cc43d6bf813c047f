/*
 * On each animation frame, rebuilds the clip path of the helper's rounded-corner layout as a
 * rounded rectangle over fixed bounds, with a corner radius that falls linearly from startRadius
 * to zero, then redraws the layout.
 */
package app.search;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.search.SearchViewAnimationHelper;

import java.util.Objects;

public final class ClipAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Rect bounds;
    public final SearchViewAnimationHelper helper;
    public final float startRadius;

    public ClipAnimatorUpdateListener(SearchViewAnimationHelper animationHelper, float f, Rect rect) {
        this.helper = animationHelper;
        this.startRadius = f;
        this.bounds = rect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        SearchViewAnimationHelper animationHelper = this.helper;

        ClippableRoundedCornerLayout clippableRoundedCornerLayout = animationHelper.c;
        Objects.requireNonNull(clippableRoundedCornerLayout);
        // The corner radius shrinks to zero as the animation progresses
        float animatedFraction = (1.0f - valueAnimator.getAnimatedFraction()) * this.startRadius;
        // With startRadius 24, fraction 0.25 gives radius 18 and fraction 1 gives square corners.
        Rect rect = this.bounds;
        RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        // The path is created on first use and reused afterwards; it is reset every frame so
        // shapes from earlier frames do not pile up.
        if (clippableRoundedCornerLayout.b == null) {
            clippableRoundedCornerLayout.b = new Path();
        }
        clippableRoundedCornerLayout.b.reset();

        clippableRoundedCornerLayout.b.addRoundRect(rectF, animatedFraction, animatedFraction, Path.Direction.CW);
        clippableRoundedCornerLayout.b.close();
        // Invalidating makes the layout redraw, so the new clip shows on this frame.
        clippableRoundedCornerLayout.invalidate();
    }
}
