/*
 * Inflates the card layout into itself, styled through a ContextThemeWrapper, and keeps public
 * references to its parts for presenters to fill. Its descendants never take focus, so the card is
 * focused as a whole. The setters resize layout params in place or toggle visibility, and
 * updateLayout brings the info area back only for a focused, non-compact card that has one. A key
 * goes first to the interceptor, but only when that is a RecordingKeyHandler.
 */
package com.symerex.client.connect.tv.presenters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.presenters.BadgeView;

import app.tv.episodes.RowItemEventListener;
import com.symerex.client.connect.tv.settings.recording.RecordingKeyHandler;
import tiles.KeyEventInterceptor;
import tiles.KeyEventView;

/**
 * Leanback card of the TV rows: a main image (with a placeholder text while it loads), an info area
 * with title, content and air time lines, badges, a playback progress bar, an OTT identifier and a
 * container where an inline preview plays.
 */
public class DraweeCardView extends BaseCardView implements KeyEventView {
    /** Consulted before the card's own key dispatch (the record key on a card). */
    public KeyEventInterceptor keyEventInterceptor;
    public RelativeLayout container;
    public SimpleDraweeView mainImageView;
    public TextView imagePlaceHolderInfo;
    public SimpleDraweeView ottIdentifierImageView;
    public ViewGroup infoArea;
    public TextView titleTextView;
    public TextView contentTextView;
    public TextView airTimeTextView;
    public BadgeView badgeView;
    public ProgressBar playbackStatusProgressBar;
    public ViewGroup videoViewContainer;
    public View videoShowView;
    public View focusOverlay;
    public View focusedInfoView;
    public View unfocusedInfoView;

    /** Compact cards keep a short info area instead of hiding it. */
    public boolean isCompact = false;
    public boolean focusOverlayHidden = false;
    public boolean focusedInfoDisabled = false;
    public boolean showFocusOverlay = true;
    public boolean selectionHighlightEnabled = true;
    /**
     * Kept in step with the info area's visibility by setHasInfoArea, and read by updateLayout.
     */
    public boolean hasInfoArea = true;
    public int focusedImageWidth;
    public int focusedImageHeight;
    public RowItemEventListener rowItemEventListener;

    public DraweeCardView(Context context, int styleRes) {
        // The style resource takes effect by wrapping the context, so the layout inflated below
        // picks up the style's attributes.
        super(new ContextThemeWrapper(context, styleRes));
        setId(R.id.cardview);
        // With descendant focus blocked, the D-pad never lands on a view inside the card; the card
        // itself takes the focus and the keys.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Inflating with this card as root makes the layout's views children of the card before
        // the lookups below.
        LayoutInflater.from(getContext()).inflate(R.layout.drawee_card_view, this);
        container = findViewById(R.id.main_image_parent);
        mainImageView = findViewById(R.id.main_image);
        imagePlaceHolderInfo = findViewById(R.id.image_placeholder_info);
        ottIdentifierImageView = findViewById(R.id.network_identifier);
        infoArea = findViewById(R.id.info_field);
        titleTextView = findViewById(R.id.titleView);
        contentTextView = findViewById(R.id.content_text);
        airTimeTextView = findViewById(R.id.airTimeText);
        badgeView = findViewById(R.id.badge_view);
        playbackStatusProgressBar = findViewById(R.id.playback_status_progressbar);
        videoViewContainer = findViewById(R.id.video_surface_container);
        videoShowView = findViewById(R.id.fade_overlay);
        focusOverlay = findViewById(R.id.focus_overlay);
        focusedInfoView = findViewById(R.id.focused_info);
        // Same id as infoArea, so both fields refer to one view, and hiding either hides both.
        unfocusedInfoView = findViewById(R.id.info_field);
    }

    public SimpleDraweeView getMainImageView() {
        return mainImageView;
    }

    public TextView getImagePlaceHolderInfo() {
        return imagePlaceHolderInfo;
    }

    public void setImagePlaceHolderInfo(String text) {
        imagePlaceHolderInfo.setText(text);
    }

    public SimpleDraweeView getOttIdentifierImageView() {
        return ottIdentifierImageView;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }

    public ProgressBar getPlaybackStatusProgressBar() {
        return playbackStatusProgressBar;
    }

    public ViewGroup getVideoViewContainer() {
        return videoViewContainer;
    }

    public CharSequence getTitleText() {
        return titleTextView.getText();
    }

    public void setTitleText(CharSequence text) {
        titleTextView.setText(text);
    }

    public CharSequence getContentText() {
        return contentTextView.getText();
    }

    public void setContentText(CharSequence text) {
        contentTextView.setText(text);
    }

    public CharSequence getContentAirTimeText() {
        return airTimeTextView.getText();
    }

    public void setContentAirTimeText(CharSequence text) {
        airTimeTextView.setText(text);
    }

    /** Sizes the whole card. */
    public void setCardDimensions(int width, int height) {
        // A card not yet added to a parent has no layout params, so new ones are made; otherwise
        // the existing ones are edited and set again, which asks for a new layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    /** Sizes the main image (and its placeholder). */
    public void setImageSize(int width, int height) {
        // The image and its placeholder come from the inflated layout, so both already have
        // params, and both get the same size.
        ViewGroup.LayoutParams params = mainImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        mainImageView.setLayoutParams(params);
        ViewGroup.LayoutParams placeholder = imagePlaceHolderInfo.getLayoutParams();
        placeholder.width = width;
        placeholder.height = height;
        imagePlaceHolderInfo.setLayoutParams(placeholder);
    }

    public void setMainImageDimensions(int width, int height) {
        setImageSize(width, height);
    }

    /** The size the main image takes while the card has focus. */
    public void setFocusedImageSize(int width, int height) {
        // Only stores the size; the image's layout params are not changed here.
        focusedImageWidth = width;
        focusedImageHeight = height;
    }

    public void setIdentifierSize(int width, int height) {
        ViewGroup.LayoutParams params = ottIdentifierImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        ottIdentifierImageView.setLayoutParams(params);
    }

    public void setIdentifierVisibility(int visibility) {
        ottIdentifierImageView.setVisibility(visibility);
    }

    public void setHasInfoArea(boolean hasInfoArea) {
        this.hasInfoArea = hasInfoArea;
        // GONE rather than INVISIBLE, so a card without an info area leaves no room for it.
        infoArea.setVisibility(hasInfoArea ? View.VISIBLE : View.GONE);
    }

    public void hideInfoArea() {
        // hasInfoArea is left as it is, so a later updateLayout on a focused, non-compact card
        // shows the area again.
        infoArea.setVisibility(View.GONE);
    }

    public void hideFocusedInfo() {
        // The null check covers a layout without this view; the call then does nothing.
        if (focusedInfoView != null) {
            focusedInfoView.setVisibility(View.GONE);
        }
    }

    public void resetFocusOverlay() {
        if (focusOverlay != null) {
            // INVISIBLE hides the overlay but keeps its space in the layout.
            focusOverlay.setVisibility(View.INVISIBLE);
        }
    }

    /** Shows the info area again after a card type or size change. */
    public void updateLayout() {
        // All three must hold: a focused compact card, for example, keeps its info area as it is.
        // This method only shows the area, never hides it.
        if (hasInfoArea && !isCompact && hasFocus()) {
            infoArea.setVisibility(View.VISIBLE);
        }
        // requestLayout runs in every case, so size changes made before this call get laid out.
        requestLayout();
    }

    public void setRowItemEventListener(RowItemEventListener listener) {
        this.rowItemEventListener = listener;
    }

    @Override
    public void setKeyEventInterceptor(KeyEventInterceptor interceptor) {
        // Any interceptor is stored, but dispatchKeyEvent consults it only when it is a
        // RecordingKeyHandler.
        this.keyEventInterceptor = interceptor;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        KeyEventInterceptor interceptor = this.keyEventInterceptor;
        // When the handler takes the key, the card's normal dispatch is skipped; when it returns
        // false or the interceptor is another kind, BaseCardView handles the key.
        return (interceptor instanceof RecordingKeyHandler
                && ((RecordingKeyHandler) interceptor).interceptKeyEvent(keyEvent))
                || super.dispatchKeyEvent(keyEvent);
    }
}
