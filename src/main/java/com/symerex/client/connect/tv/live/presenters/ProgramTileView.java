/*
 * Focusable program tile for catch-up rows. Every constructor inflates the tile layout and looks
 * up the selection arrow, border and badge, so those fields are set before any other method runs.
 * showSelection and hideSelection toggle the two indicators. Focus changes are passed on to the
 * badge, and key events go first to an optional interceptor.
 */
package com.symerex.client.connect.tv.live.presenters;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.tv.settings.recording.RecordingKeyHandler;

import tiles.KeyEventInterceptor;
import tiles.KeyEventView;
import tiles.TileVisibility;

public class ProgramTileView extends LinearLayout implements TileVisibility, KeyEventView {
    public KeyEventInterceptor keyEventInterceptor;

    public ImageView selectionArrow;

    public ImageView selectionBorder;

    public BadgeView badgeView;


    public ProgramTileView(Context context) {
        super(context);
        initViews();
    }

    public ProgramTileView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public ProgramTileView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    @Override // tiles.TileVisibility
    public final void hideSelection() {
        // GONE, so the hidden indicators take no layout space.
        selectionArrow.setVisibility(View.GONE);
        selectionBorder.setVisibility(View.GONE);
    }

    @Override // tiles.TileVisibility
    public final void showSelection() {
        selectionArrow.setVisibility(View.VISIBLE);
        selectionBorder.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        KeyEventInterceptor keyEventInterceptor = this.keyEventInterceptor;
        // A set interceptor must be a RecordingKeyHandler, or the cast throws ClassCastException.
        // If it consumes the key, normal dispatch is skipped; otherwise, or with no interceptor,
        // super handles the event.
        return (keyEventInterceptor != null && ((RecordingKeyHandler) keyEventInterceptor).interceptKeyEvent(keyEvent)) || super.dispatchKeyEvent(keyEvent);
    }

    public BadgeView getBadgeView() {
        return this.badgeView;
    }

    public final void initViews() {
        // An id of -1 (View.NO_ID) means no id was assigned, so the tile gets the fixed card id;
        // an id set earlier is kept.
        if (getId() == -1) {
            setId(R.id.cardview);
        }
        // Inflating with this as the parent attaches the layout's children to the tile, and the
        // findViewById calls below rely on that.
        LayoutInflater.from(getContext()).inflate(R.layout.tv_catchup_program_tile, this);
        // Keeps the children in left-to-right order even under right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setFocusable(true);
        this.selectionArrow = (ImageView) findViewById(R.id.selection_arrow);
        this.selectionBorder = (ImageView) findViewById(R.id.selection_border);
        this.badgeView = (BadgeView) findViewById(R.id.badge_drawee_layout);
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // badgeView is expected to be non-null here, since initViews takes it from the inflated
        // layout.
        this.badgeView.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override // tiles.KeyEventView
    public void setKeyEventInterceptor(KeyEventInterceptor keyEventInterceptor) {
        // Passing null removes the interceptor and restores plain key dispatch.
        this.keyEventInterceptor = keyEventInterceptor;
    }
}
