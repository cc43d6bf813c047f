/*
 * A Button that scales up when it gains focus and scales back down when it loses focus, using two
 * XML animations loaded once per instance. Every constructor routes through initFromAttributes,
 * which loads the animations and, when the layout gives android:text as a resource, replaces the
 * text with the string from the app's string provider. onFocusChanged drives the animations, and
 * the focused flag makes a scale-down follow only a prior scale-up.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import app.di.DependencyComponent;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ContentUtils;

public class AnimatedButton extends Button {

    public Animation scaleUpAnimation;
    public Animation scaleDownAnimation;
    public boolean focused;

    public AnimatedButton(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public AnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public AnimatedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    public final void initFromAttributes(AttributeSet attrs) {
        // Loaded only while still null, so a later call to this public method reuses the existing
        // animation objects instead of reloading them.
        if (scaleUpAnimation == null) {
            //Load animations
            scaleUpAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.scale_up_tv_button_animation);
            // Fill-after keeps the button at its enlarged size after the animation ends, for as
            // long as it stays focused.
            scaleUpAnimation.setFillAfter(true);
            scaleUpAnimation.setFillEnabled(true);
        }

        if (scaleDownAnimation == null) {
            //Load animations
            scaleDownAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.scale_down_tv_button_animation);
            scaleDownAnimation.setFillAfter(true);
            scaleDownAnimation.setFillEnabled(true);

            //Once scaling down has finished, drop the animation so its filled-after state is cleared
            scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the animation drops the filled-after transform, so the view draws
                    // with no scale applied.
                    clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        if (attrs != null) {
            int androidResText = ContentUtils.NONE;
            // Yields -1 when android:text is absent or is literal text rather than a resource
            // reference, so literal text set by the framework is kept.
            androidResText = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);

            if (androidResText != -1) {
                // The cast requires AppManager.dependencies to be a DependencyComponent; any other
                // type throws ClassCastException during inflation.
                setText(((DependencyComponent) AppManager.dependencies).getStringProvider().getString(androidResText));
            }

        }
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        //Not visible: just drop any running animation
        if (getVisibility() != View.VISIBLE) {
            clearAnimation();
            return;
        }

        if (gainFocus) {
            focused = true;
            startAnimation(scaleUpAnimation);
        } else if (focused) {
            focused = false;
            startAnimation(scaleDownAnimation);
        }
    }
}
