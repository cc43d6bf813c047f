// Stand-in for com.google.android.material.chip.Chip (Material components, not served as a jar): a
// checkable rounded label drawn on a ChipDrawable.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class Chip extends CheckBox {
    private final ChipDrawable mChipDrawable = new ChipDrawable();

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius here is the text size, not the styled one.
        mChipDrawable.setCornerRadius(getTextSize());
        setBackground(mChipDrawable);
    }

    public ChipDrawable getChipDrawable() {
        return mChipDrawable;
    }
}
