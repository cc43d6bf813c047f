/*
 * A localized text view that sets its font when it is created. When built with attributes, it
 * applies the font named in the style attributes and reloads android:text through the app's
 * StringProvider. When built in code, it uses Roboto Medium, or the italic variant if the current
 * typeface is italic.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.di.DependencyComponent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.StyleableIds;
import com.symerex.client.connect.core.util.ContentUtils;

public class TextViewEx extends LocalizedTextView {

    public TextViewEx(Context context) {
        super(context);
        // Skipped in edit mode, so the layout preview does not load asset fonts.
        if (!isInEditMode()) {
            // default font
            setTypeface(FontHelper.loadTypeface(getContext(),
                    getTypeface() != null && getTypeface().isItalic() ? "Roboto-MediumItalic.ttf" : "Roboto-Medium.ttf"));
        }
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing or empty font attribute keeps the inherited typeface.
        FontHelper.applyTypeface(this, context, attrs, StyleableIds.styleAttrIds);
        applyTextAttribute(attrs);
    }

    public TextViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontHelper.applyTypeface(this, context, attrs, StyleableIds.styleAttrIds);
        applyTextAttribute(attrs);
    }

    private void applyTextAttribute(AttributeSet attrs) {
        if (attrs != null) {
            int resourceId = ContentUtils.NONE;
            // Reads the resource id behind android:text. It is -1 when the attribute is absent or
            // holds literal text rather than a resource reference.
            int attributeId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
            if (attributeId != -1) {
                // Replaces the text set by the super constructor with the StringProvider's string
                // for the same id.
                String text = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(attributeId);
                setText(text);
            }
        }
    }
}
