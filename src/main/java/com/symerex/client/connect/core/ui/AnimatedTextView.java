/*
 * A text view that scales and recolors itself on focus, and switches between two color sets
 * depending on its selected state. setupColors resolves colors from resources unless
 * setFixedColors has pinned them, and initFromAttributes builds a matching pair of ScaleAnimations
 * whose target scale, horizontal pivot and duration can come from layout attributes. A touch or
 * click marks the view selected, which reloads colors, cancels any scale and shows the pressed
 * color; onFocusChanged then applies the focused or normal color. When selectable is false,
 * setSelected changes nothing.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import app.di.DependencyComponent;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.StyleableIds;
import com.symerex.client.connect.core.util.ContentUtils;

public class AnimatedTextView extends AppCompatTextView {

    public int focusedTextColor;
    public int unFocusedTextColor;
    public int pressedTextColor;
    public int normalTextColor;
    public int disabledTextColor;
    public boolean focusAnimationStarted;
    public ScaleAnimation focusAnimation;
    public ScaleAnimation unfocusAnimation;

    public boolean colorsFixed;
    public boolean selectable = true;

    public AnimatedTextView(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public AnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public AnimatedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    /**
     * Picks focused, pressed and normal colors from either the selected or the non-selected set;
     * the disabled color is the same for both.
     */
    private void setupColors(boolean selected) {
        if (colorsFixed) {
            //Colors were set explicitly through setFixedColors
            return;
        }
        if (selected) {
            focusedTextColor = resolveColor(R.color.selected_text_color_focused_state);
            pressedTextColor = resolveColor(R.color.selected_text_color_pressed_state);
            normalTextColor = resolveColor(R.color.selected_text_color_normal_state);
        } else {
            focusedTextColor = resolveColor(R.color.non_selected_text_color_focused_state);
            pressedTextColor = resolveColor(R.color.non_selected_text_color_pressed_state);
            normalTextColor = resolveColor(R.color.non_selected_text_color_normal_state);
        }
        disabledTextColor = resolveColor(R.color.disabled_text_color_normal_state);
    }

    public final void initFromAttributes(AttributeSet attrs) {
        setupColors(isSelected());
        // Percentage of the view's width used as the horizontal pivot; the default 50 scales
        // around the center.
        float alignMultiplier = 50f;
        float toScale;
        int animationDuration;

        TypedValue typedValue = new TypedValue();
        // The resource gives the default target scale, and the same TypedValue supplies the
        // fallback when the layout omits index 2.
        getResources().getValue(R.fraction.scale_normal, typedValue, true);
        toScale = typedValue.getFloat();
        animationDuration = getResources().getInteger(R.integer.default_text_animation_duration);

        final Context context = getContext();
        if (context != null && attrs != null) {
            // Indexes into StyleableIds.layoutAttrIds: 0 is the duration, 1 the pivot percentage
            // and 2 the target scale.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.layoutAttrIds);
            alignMultiplier = a.getInt(1, 50);
            toScale = a.getFloat(2, typedValue.getFloat());
            animationDuration = a.getInt(0, animationDuration);
            // The TypedArray must be recycled only after all three reads.
            a.recycle();

            int androidResText = ContentUtils.NONE;
            androidResText = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);

            if (androidResText != -1) {
                setText(((DependencyComponent) AppManager.dependencies).getStringProvider().getString(androidResText));
            }

        }
        // For example, 50 becomes 0.5, a centered pivot, while 0 pins the left edge so the text
        // grows to the right; the vertical pivot is always 0.5.
        float align = alignMultiplier / 100f;

        int alignmentType = Animation.RELATIVE_TO_SELF;
        focusAnimation = new ScaleAnimation(1.0f, toScale, 1.0f, toScale,
                alignmentType, align, alignmentType, 0.5f);

        // The reverse scale, from toScale back to 1.0 around the same pivot, so the text shrinks
        // back to where it started.
        unfocusAnimation = new ScaleAnimation(toScale, 1.0f, toScale, 1.0f,
                alignmentType, align, alignmentType, 0.5f);

        focusAnimation.setDuration(animationDuration);
        unfocusAnimation.setDuration(animationDuration);
        // Fill-after keeps the text enlarged after focusing, and back at 1.0 after unfocusing.
        focusAnimation.setFillAfter(true);
        focusAnimation.setFillEnabled(true);
        unfocusAnimation.setFillAfter(true);
        unfocusAnimation.setFillEnabled(true);
    }

    public final int resolveColor(int colorId) {
        return ContentUtils.getColorCompat(getContext(), colorId);
    }

    /**
     * Arguments are color resource ids, not color values. Setting colorsFixed makes setupColors
     * return early, so later selection changes keep these colors; the disabled color is not
     * touched here.
     */
    public final void setFixedColors(int focusedColor, int pressedColor, int normalColor) {
        colorsFixed = true;
        focusedTextColor = resolveColor(focusedColor);
        pressedTextColor = resolveColor(pressedColor);
        normalTextColor = resolveColor(normalColor);
        setTextColor(normalTextColor);
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Records the scale-up so that the blur branch runs a scale-down only after one.
            focusAnimationStarted = true;
            startAnimation(focusAnimation);
            setTextColor(focusedTextColor);
        } else {
            if (focusAnimationStarted) {
                startAnimation(unfocusAnimation);
                focusAnimationStarted = false;
            }
            // The normal color is applied first and replaced by unFocusedTextColor when that is
            // non-zero, so 0 means no override.
            setTextColor(normalTextColor);
            if (unFocusedTextColor != 0) {
                setTextColor(unFocusedTextColor);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN selects the view; the event still goes to super so normal click
        // handling continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setSelected(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean performClick() {
        // Clicks that arrive without a touch, such as from a key press, also select the view here.
        setSelected(true);
        return super.performClick();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Set the text view as Selected, if it is selectable.
     */
    @Override
    public void setSelected(boolean selected) {
        // When not selectable, the call is ignored entirely, including super, so isSelected stays
        // unchanged.
        if (selectable) {
            super.setSelected(selected);
            setupColors(selected);
            // Clears any scale and resets the flag, so the next blur does not run a scale-down
            // from an already cleared state; the pressed color is applied for both true and false.
            clearAnimation();
            focusAnimationStarted = false;
            setTextColor(pressedTextColor);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling again sets no color; the disabled color stays until focus or selection sets
        // another.
        if (!enabled) {
            setTextColor(disabledTextColor);
        }
    }

    public void setUnFocusedTextColor(int unFocusedTextColor) {
        this.unFocusedTextColor = unFocusedTextColor;
    }
}
