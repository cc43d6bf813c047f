// Stand-in for com.google.android.material.chip.ChipDrawable (Material components): the rounded
// background of a Chip.
package com.google.android.material.chip;

import android.graphics.drawable.GradientDrawable;

/**
 * Unlike the library's, draws no text or icons.
 */
public class ChipDrawable extends GradientDrawable {
}
