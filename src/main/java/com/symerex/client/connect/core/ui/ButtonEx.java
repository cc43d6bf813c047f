/*
 * A Button that applies a custom font and resolves android:text through the app's string provider.
 * The context-only constructor picks the medium or medium-italic font from the current typeface's
 * italic flag and skips this in the layout editor. The attribute constructors leave the font
 * choice to FontHelper.applyTypeface with the style attribute ids and then replace the text.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.StyleableIds;
import com.symerex.client.connect.core.util.ContentUtils;

import app.di.DependencyComponent;

/**
 * Button with extra functionality
 */

public class ButtonEx extends Button {

    public ButtonEx(Context context){
        super(context);

        // In the layout editor's preview, font loading is skipped and the default typeface is
        // kept.
        if (!isInEditMode()) {
            String fontToUse = "Roboto-Medium.ttf";
            Typeface currentTypeface = getTypeface();
            if (currentTypeface != null && currentTypeface.isItalic()) {
                fontToUse = "Roboto-MediumItalic.ttf";
            }
            Typeface typeface = FontHelper.loadTypeface(getContext(), fontToUse);
            setTypeface(typeface);
        }

    }

    public ButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.applyTypeface(this, context, attrs, StyleableIds.styleAttrIds);
        loadTextFromAttributes(attrs);
    }

    public ButtonEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontHelper.applyTypeface(this, context, attrs, StyleableIds.styleAttrIds);
        loadTextFromAttributes(attrs);
    }

    public final void loadTextFromAttributes(AttributeSet attrs){

        if (attrs != null) {
            int androidResText = ContentUtils.NONE;
            // Yields -1 when android:text is absent or is literal text, in which case the
            // framework's text is kept.
            androidResText = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
            if (androidResText != -1) {
                // The cast requires AppManager.dependencies to be a DependencyComponent, otherwise
                // ClassCastException is thrown.
                setText(((DependencyComponent) AppManager.dependencies).getStringProvider().getString(androidResText));
            }
        }
    }
}
