/*
 * Fresco controller listener that shows a placeholder TextView while an image loads and hides it
 * once the final image is set. Each submit resets the view to two visible lines. A failure leaves
 * it visible and sets three lines when useThreeLines is true, otherwise two.
 */
package com.symerex.client.connect.core.util;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;

public final class TextLinesControllerListener extends BaseControllerListener<Object> {

    public final boolean useThreeLines;
    public final TextView textView;



    public TextLinesControllerListener(TextView textView, boolean useThreeLines) {
        this.textView = textView;
        this.useThreeLines = useThreeLines;
    }



    @Override
    public final void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        int lines = useThreeLines ? 3 : 2;
        textView.setLines(lines);
    }

    @Override
    public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        textView.setVisibility(View.GONE);
    }

    @Override
    public final void onSubmit(String id, Object callerContext) {
        textView.setLines(2);
        textView.setVisibility(View.VISIBLE);
    }

}
