/*
 * Loads typefaces from the assets' fonts folder and caches each one by its name behind a soft
 * reference. The system can reclaim an unused font under memory pressure, and it is loaded again
 * on next use. applyTypeface reads a font name from the first attribute of the given styleable
 * set, then applies the cached typeface to the view. A failure to load is logged rather than
 * thrown.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.callbacks.StringJoiner;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class FontHelper {

    public static final String TAG = FontHelper.class.getSimpleName();
    public static final HashMap typefaceCache = new HashMap();

    public static Typeface loadTypeface(Context context, String typefaceAssetPath) {
        // The cache is a plain HashMap, so every lookup and insert happens under its lock.
        synchronized (typefaceCache) {
            if (typefaceCache.get(typefaceAssetPath) != null) {
                SoftReference ref = (SoftReference) typefaceCache.get(typefaceAssetPath);
                // If the reference was cleared, the code falls through and stores a freshly loaded
                // typeface in its place.
                if (ref.get() != null) return (Typeface) ref.get();
            }

            // Names are relative to fonts/, so callers pass a plain file name such as
            // Roboto-Medium.ttf.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceAssetPath);
            typefaceCache.put(typefaceAssetPath, new SoftReference(typeface));
            return typeface;
        }
    }

    public static void applyTypeface(View view, Context context, AttributeSet attrs, int[] attributeSet) {

        TypedArray ta = context.obtainStyledAttributes(attrs, attributeSet);
        // Index 0 means the first attribute id in attributeSet, not any fixed attribute.
        String typefaceAsset = ta.getString(0);

        // A missing or empty name leaves the view's current typeface unchanged.
        if (!StringUtils.isEmpty(typefaceAsset)) {
            try {
                Typeface typeface = loadTypeface(context, typefaceAsset);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                } else if (view instanceof Button) {
                    ((Button) view).setTypeface(typeface);
                }
            } catch (Exception e) {
                EventLogger.getInstance().logError(TAG, StringJoiner.join("Could not get typeface: ", typefaceAsset), e);
            }
        }

        // Recycled on every path, including the empty-name and failure cases.
        ta.recycle();
    }

}
