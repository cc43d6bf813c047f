// Stand-in for com.google.android.material.circularreveal.CircularRevealWidget (Material
// components): a view that can be revealed in a growing circle.
package com.google.android.material.circularreveal;

/**
 * The library's interface also declares reveal-info and scrim methods.
 */
public interface CircularRevealWidget {
    void buildCircularRevealCache();

    void destroyCircularRevealCache();
}
