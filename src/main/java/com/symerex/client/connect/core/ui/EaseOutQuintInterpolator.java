/*
 * Eases out with the curve (t-1)^5 + 1, so t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1.
 */
package com.symerex.client.connect.core.ui;

import android.view.animation.Interpolator;

public final class EaseOutQuintInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
