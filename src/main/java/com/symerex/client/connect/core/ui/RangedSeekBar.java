/*
 * A SeekBar that clamps progress to the sub-range [startRange, endRange] and draws its own track.
 * The track is a full-width background bar plus two fill segments, both vertically centered and
 * trackHeight tall. One segment runs from startRange to the current progress, the other from
 * progress to endRange. A listener proxy recomputes the segment bounds on every progress change
 * and forwards events to the listener given to setOnSeekBarChangeListener. Colors and track height
 * follow the enabled state and, on TV, the focus. Accessibility scroll actions move the progress
 * by 1% of max, and each change refreshes a spoken time description.
 */
package com.symerex.client.connect.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import app.di.DependencyComponent;
import app.helpers.AppLogger;
import strings.StringProvider;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ImmutableMap;

@SuppressLint("AppCompatCustomView")
public class RangedSeekBar extends SeekBar {

    public static final int INITIAL = 0;

    public final int steps;
    public final boolean accessibleDescription;
    /**
     * Set before an accessibility-driven setProgress so that the proxy reports that change as
     * fromUser; the proxy clears it again.
     */
    public boolean accessibilityChange;
    /**
     * Receives the forwarded events. The platform-level listener is the proxy installed in the
     * constructor.
     */
    public OnSeekBarChangeListener userListener;
    public ShapeDrawable trackDrawable;
    public ShapeDrawable rangeDrawable;
    public ShapeDrawable progressDrawable;
    /**
     * startRange and endRange are the inclusive clamp bounds, in progress units. Both start at 0,
     * which clamps every setProgress to 0 until the fields are assigned.
     */
    public int startRange;
    public int endRange;
    public int thumbColor;
    public int backgroundProgressColor;
    public int progressFillColor;
    public int trackHeight;
    /**
     * When false, accessibility scroll actions are refused.
     */
    public boolean userCanSetProgress;

    public RangedSeekBar(Context context, AttributeSet attrs) {
        // Looks up the platform seekBarStyle attribute id by name and uses it as the default
        // style.
        this(context, attrs, Resources.getSystem().getIdentifier("seekBarStyle", "attr", "android"));
    }

    public RangedSeekBar(Context context) {
        this(context, null);
    }

    public RangedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // accessibility actions move the progress in steps of 1% of the max
        steps = 100;
        accessibilityChange = false;
        userCanSetProgress = true;
        accessibleDescription = true;
        // On TV the bar starts with the unfocused look: a gray thumb and fill, and the small
        // track. onFocusChanged switches it.
        thumbColor = this.getResources().getColor(AppManager.isTvDevice() ? R.color.light_gray : R.color.seekbar_track_buffer);
        backgroundProgressColor = this.getResources().getColor(R.color.seekbar_track);
        progressFillColor = this.getResources().getColor(AppManager.isTvDevice() ? R.color.dark_gray : R.color.seekbar_track_buffer);
        trackHeight = this.getResources().getDimensionPixelSize(AppManager.isTvDevice() ? R.dimen.seekbar_track_height_small : R.dimen.seekbar_track_height);
        trackDrawable = new ShapeDrawable(new RectShape());
        rangeDrawable = new ShapeDrawable(new RectShape());
        progressDrawable = new ShapeDrawable(new RectShape());
        // Calls super because the override below only stores the user listener.
        super.setOnSeekBarChangeListener(new SeekBarListenerProxy(this));
        // Must come after the drawables are created, because applyColors uses them.
        applyColors();
    }

    /**
     * Returns the step size. A max of 60000 gives 600, and any max under 100 gives 0, so scroll
     * actions then leave the progress unchanged.
     */
    private int getIncrement() {
        return getMax() / steps;
    }

    /**
     * Scales range and progress to x positions by content width divided by max: width 500 and max
     * 1000 put progress 400 at x=200. While progress is below endRange, the range segment spans
     * start to progress and the progress segment spans progress to end. At endRange or beyond, the
     * progress segment is emptied and the range segment covers the whole range.
     */
    public final void updateRangeBounds() {
        if (rangeDrawable != null) {
            // X values are relative to the left padding, because onDraw translates the canvas by
            // it.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int trackInsetVertical = trackHeight / 2;
            // Segments are centered on half the view height: a height of 40 and a track of 4 give
            // y from 18 to 22.
            int parentCenterY = getHeight() / 2;
            int max = getMax();

            if (max > 0) {
                float progressScaleFactor = (float) width / (float) max;

                int startX = (int) (startRange * progressScaleFactor);
                int endX = (int) (endRange * progressScaleFactor);
                int progressX = (int) (getProgress() * progressScaleFactor);

                if (progressX < endX) {
                    rangeDrawable.setBounds(startX, parentCenterY - trackInsetVertical, progressX, parentCenterY + trackInsetVertical);
                    progressDrawable.setBounds(progressX, parentCenterY - trackInsetVertical, endX, parentCenterY + trackInsetVertical);
                } else {
                    progressDrawable.setBounds(0, 0, 0, 0);
                    rangeDrawable.setBounds(startX, parentCenterY - trackInsetVertical, endX, parentCenterY + trackInsetVertical);
                }
            } else {
                // With max 0, only the range segment is emptied; the progress segment keeps its
                // previous bounds.
                rangeDrawable.setBounds(0, 0, 0, 0);
            }
        }
    }

    public final void updateTrackBounds() {
        if (trackDrawable != null) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int trackInsetVertical = trackHeight / 2;
            int parentCenterY = getHeight() / 2;
            // The background spans the full content width, whatever the range.
            trackDrawable.setBounds(0, parentCenterY - trackInsetVertical, width, parentCenterY + trackInsetVertical);
        }
    }

    /** Applies the local member color variables to the drawables */
    public final void applyColors() {
        // Both segments share the fill color. thumbColor is applied in onDraw as a color filter,
        // not here.
        rangeDrawable.getPaint().setColor(progressFillColor);
        trackDrawable.getPaint().setColor(backgroundProgressColor);
        progressDrawable.getPaint().setColor(progressFillColor);
    }

    public int getEndRange() {
        return endRange;
    }

    public int getStartRange() {
        return startRange;
    }

    /**
     * Replaces the SeekBar's drawing: super.onDraw is not called, so the platform track and
     * progress drawables are never painted.
     */
    @Override
    public final void onDraw(Canvas canvas) {

        if (!AppManager.isTvDevice()) {
            // change the progress line color depending on the enabled state
            setProgressFillColor(getResources().getColor(isEnabled() ? R.color.seekbar_track_buffer : R.color.dark_gray));
        }
        // -1 marks that no save was made, so the restore runs only after a real save.
        int saveCount = -1;
        if (trackDrawable != null || rangeDrawable != null) {
            saveCount = canvas.save();
            canvas.translate(this.getPaddingLeft(), 0);
        }

        // Drawn in this order, the track paints first and the range and progress segments are
        // painted over it wherever they overlap.
        if (trackDrawable != null) trackDrawable.draw(canvas);
        if (rangeDrawable != null) rangeDrawable.draw(canvas);
        if (progressDrawable != null) progressDrawable.draw(canvas);

        if (saveCount != -1) {
            canvas.restoreToCount(saveCount);
        }

        Drawable thumb = this.getThumb();
        if (thumb != null) {
            // SRC_IN repaints the thumb's opaque pixels in thumbColor while keeping its shape.
            thumb.setColorFilter(new PorterDuffColorFilter(thumbColor, PorterDuff.Mode.SRC_IN));
            saveCount = canvas.save();
            // Offsets by padding minus the thumb offset, the same way the platform places the
            // thumb, so it lines up with the progress position.
            canvas.translate(this.getPaddingLeft() - getThumbOffset(), this.getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // On TV, focus gives the accent thumb and fill and the taller track; losing focus reverts
        // to gray and the small track.
        if (AppManager.isTvDevice()) {
            setThumbColor(this.getResources().getColor(gainFocus ? R.color.seekbar_track_buffer : R.color.light_gray));
            setProgressFillColor(this.getResources().getColor(gainFocus ? R.color.seekbar_track_buffer : R.color.dark_gray));
            setTrackHeight(this.getResources().getDimensionPixelSize(gainFocus ? R.dimen.seekbar_track_height : R.dimen.seekbar_track_height_small));
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds depend on width and height, so they are recomputed on every resize.
        updateTrackBounds();
        updateRangeBounds();
    }

    @Override
    public final boolean performAccessibilityAction(int action, Bundle arguments) {
        // When the bar is disabled or user input is off, every action returns false, not only the
        // scroll actions.
        if (!isEnabled() || !userCanSetProgress) {
            return false;
        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            accessibilityChange = true;
            // If the clamped value equals the current progress, setProgress returns early and
            // never reaches the proxy. accessibilityChange then stays set until the next change.
            setProgress(getProgress() + getIncrement());
            return true;
        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            accessibilityChange = true;
            setProgress(getProgress() - getIncrement());
            return true;
        } else {
            return super.performAccessibilityAction(action, arguments);
        }
    }

    public void setBackgroundProgressColor(int backgroundProgressColor) {
        this.backgroundProgressColor = backgroundProgressColor;
        applyColors();
        // Redraws through postInvalidate, which may be called from any thread.
        postInvalidate();
    }

    @Override
    public void setMax(int max) {
        // Track and segment positions scale with max, so their bounds are recomputed.
        super.setMax(max);
        updateTrackBounds();
        updateRangeBounds();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Stores the listener for the proxy instead of replacing the proxy, so segment bounds keep
        // updating on every change.
        userListener = l;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The value is clamped first. With a range of 1000..5000, 7000 becomes 5000 and -20
        // becomes 1000.
        progress = restrictProgress(progress);
        // An unchanged value skips the description and bounds work and never reaches the listener.
        if (progress == getProgress()) {
            return;
        }

        if (accessibleDescription) {
            // Progress and max are divided by 1000 before formatting, so 65400 becomes 65.
            String currentProgressDuration = AppLogger.formatTime(progress / 1000);
            String totalDuration = AppLogger.formatTime(getMax() / 1000);

            StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
            // The two formatted times replace the {PROGRESS} and {DURATION} placeholders in the
            // localized string.
            setContentDescription(stringProvider.getFormattedStringWithArgs(R.string.accessibility_progress_duration,
                    ImmutableMap.pairMap(
                            "{PROGRESS}", currentProgressDuration,
                            "{DURATION}", totalDuration)));
        }
        super.setProgress(progress);
        updateRangeBounds();
    }

    public void setProgressFillColor(int progressFillColor) {
        this.progressFillColor = progressFillColor;
        applyColors();
        postInvalidate();
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        applyColors();
        // applyColors does not read thumbColor. The new color reaches the thumb through onDraw's
        // filter after the posted redraw.
        postInvalidate();
    }

    public void setTrackHeight(int trackHeight) {
        this.trackHeight = trackHeight;
        // Height affects both the track and the segment bounds, so both are recomputed before the
        // redraw.
        updateTrackBounds();
        updateRangeBounds();
        postInvalidate();
    }

    public void setUserCanSetProgress(boolean userCanSetProgress) {
        this.userCanSetProgress = userCanSetProgress;
    }

    /**
     * Ensures that a progress value is within the range determined by startRange and endRange
     *
     * @param progress Progress value
     * @return A value guaranteed to be between startRange and endRange (inclusively)
     */
    private int restrictProgress(int progress) {
        int min = startRange;
        int max = endRange;
        // If startRange exceeds endRange, this always returns endRange.
        return Math.min(Math.max(progress, min), max);
    }
}
