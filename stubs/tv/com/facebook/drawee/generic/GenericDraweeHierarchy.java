// Stand-in for Fresco's GenericDraweeHierarchy: the placeholder, failure and actual image layers of a drawee,
// shown in the ImageView that holds the hierarchy, with their scale types, background and rounding.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    private final Resources resources;
    /**
     * Only stored: nothing here fades, where Fresco fades the actual image in over this many
     * milliseconds.
     */
    private int fadeDuration;
    private Drawable placeholder;
    private ScalingUtils.ScaleType placeholderScaleType;
    private Drawable failure;
    private ScalingUtils.ScaleType actualScaleType;
    private Drawable background;
    private RoundingParams roundingParams;
    private Drawable actualImage;
    private boolean failed;
    private ImageView view;

    GenericDraweeHierarchy(GenericDraweeHierarchyBuilder builder) {
        resources = builder.resources;
        fadeDuration = builder.fadeDuration;
        placeholder = builder.placeholder;
        placeholderScaleType = builder.placeholderScaleType;
        failure = builder.failure;
        actualScaleType = builder.actualScaleType;
        roundingParams = builder.roundingParams;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public ScalingUtils.ScaleType getActualImageScaleType() {
        return actualScaleType;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualScaleType = scaleType;
        show();
    }

    public void setPlaceholderImage(Drawable drawable) {
        placeholder = drawable;
        show();
    }

    public void setPlaceholderImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        placeholderScaleType = scaleType;
        setPlaceholderImage(drawable);
    }

    public void setPlaceholderImage(int resourceId) {
        setPlaceholderImage(resources.getDrawable(resourceId, null));
    }

    public void setFailureImage(int resourceId) {
        setFailureImage(resources.getDrawable(resourceId, null));
    }

    public void setFailureImage(Drawable drawable) {
        failure = drawable;
        show();
    }

    public void setBackgroundImage(Drawable drawable) {
        background = drawable;
        show();
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public void setRoundingParams(RoundingParams params) {
        roundingParams = params;
        show();
    }

    public boolean hasPlaceholderImage() {
        return placeholder != null;
    }

    /** Shows the placeholder again, dropping the image or failure shown before. */
    public void reset() {
        actualImage = null;
        failed = false;
        show();
    }

    /** Shows the loaded image. */
    public void setImage(Drawable drawable) {
        actualImage = drawable;
        failed = false;
        show();
    }

    /** Shows the failure image (or keeps the placeholder when there is none). */
    public void setFailure(Throwable throwable) {
        actualImage = null;
        failed = true;
        show();
    }

    /** Binds this hierarchy to the view that shows it (done by the drawee view). */
    public void attachTo(ImageView imageView) {
        view = imageView;
        // The view's own background (its layout's) stays under the image, as a drawee leaves it.
        if (background == null) background = imageView.getBackground();
        show();
    }

    private void show() {
        if (view == null) {
            return;
        }
        Drawable shown;
        ScalingUtils.ScaleType scaleType;
        if (actualImage != null) {
            shown = actualImage;
            scaleType = actualScaleType;
        } else if (failed && failure != null) {
            shown = failure;
            // The failure image is always drawn center-inside here, where Fresco takes its scale
            // type from the builder, with center-inside as the default.
            scaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
        } else {
            shown = placeholder;
            scaleType = placeholderScaleType;
        }
        if (scaleType != null) {
            view.setScaleType(scaleType.getViewScaleType());
        }
        view.setImageDrawable(shown);
        view.setBackground(background);
        applyRounding();
    }

    private void applyRounding() {
        final RoundingParams params = roundingParams;
        if (params == null) {
            view.setClipToOutline(false);
            view.setForeground(null);
            return;
        }
        // Rounds by clipping the view to an outline, where Fresco rounds the drawables themselves
        // or draws an overlay color.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                if (params.getRoundAsCircle()) {
                    outline.setOval(0, 0, v.getWidth(), v.getHeight());
                } else {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), params.getCornerRadius());
                }
            }
        });
        view.setClipToOutline(true);
        if (params.getBorderWidth() > 0) {
            GradientDrawable border = new GradientDrawable();
            border.setShape(params.getRoundAsCircle() ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            border.setCornerRadius(params.getCornerRadius());
            border.setStroke((int) params.getBorderWidth(), params.getBorderColor());
            view.setForeground(border);
        } else {
            view.setForeground(null);
        }
    }
}
