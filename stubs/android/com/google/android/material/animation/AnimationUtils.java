// Stand-in for com.google.android.material.animation.AnimationUtils (Material components):
// interpolation between values.
package com.google.android.material.animation;

/**
 * The library's class also has interpolator constants and a three-argument float lerp.
 */
public class AnimationUtils {
    private AnimationUtils() {
    }

    public static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    /** startValue before startFraction, endValue after endFraction, linear in between. */
    public static float lerp(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        if (fraction <= startFraction) return startValue;
        if (fraction >= endFraction) return endValue;
        return startValue + (fraction - startFraction) / (endFraction - startFraction) * (endValue - startValue);
    }
}
