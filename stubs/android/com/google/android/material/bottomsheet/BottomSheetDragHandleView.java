// Stand-in for com.google.android.material.bottomsheet.BottomSheetDragHandleView (Material
// components): the handle of a bottom sheet; a click on it expands or collapses the sheet.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BottomSheetDragHandleView extends ImageView {
    public BottomSheetDragHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // Only the direct parent counts as the sheet; the library searches all ancestors.
            View sheet = (View) getParent();
            if (sheet == null) return;
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            behavior.setState(behavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                    ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
        });
    }
}
