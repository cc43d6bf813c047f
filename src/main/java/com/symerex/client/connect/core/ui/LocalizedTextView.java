/*
 * A TextView subclass that adds no behavior of its own; its three constructors only pass through
 * to TextView, so layouts and code can create it in each standard way.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Base text view of the app's labels; {@link TextViewEx} resolves their android:text through the
 * string provider.
 */
public class LocalizedTextView extends TextView {

    public LocalizedTextView(Context context) {
        super(context);
    }

    public LocalizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
