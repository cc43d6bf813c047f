/*
 * Binds one playback option tile and reacts to its selection. The hasStartOver flag fixed at
 * construction switches between start-over mode, where the progress bar is hidden and choosing the
 * tile sends a request flagged for start-over through checkAndPlay, and normal mode, where the
 * base binder draws progress and choosing the tile starts playback directly. Selecting a focused
 * item whose program has ended shows an alert instead of playing.
 */
package com.symerex.client.connect.tv.playback;

import android.view.View;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.util.StringUtils;

import alert.AlertBuilder;
import alert.SimpleAlert;
import app.callbacks.ListenerAdapter;
import app.error2.ErrorLabel;
import app.tv.playback.PlaybackLauncher;
import app.tv.playback.PlaybackRequest;
import app.tiles.ContentItemBinder;
import app.tiles.ItemViews;
import app.tiles.OptionsItemMetadata;
import strings.StringProvider;

public final class PlaybackOptionPresenter extends ContentItemBinder
{
    public final MenuHost menuHost;
    public final ContentHost tvHost;
    public final boolean hasStartOver;
    /** The binder's dictionary, which the tile's texts come from. */
    private final StringProvider strings = getResources();

    public PlaybackOptionPresenter(MenuHost menuHost, ContentHost tvHost, boolean hasStartOver)
    {
        this.menuHost = menuHost;
        this.tvHost = tvHost;
        this.hasStartOver = hasStartOver;
    }

    @Override
    public boolean isStartOverAvailable()
    {
        return hasStartOver;
    }

    @Override
    public void bindProgress(ItemViews holder, ContentData data)
    {
        if (hasStartOver) {
            holder.getProgressBar().setVisibility(View.GONE);
        } else {
            super.bindProgress(holder, data);
        }
    }

    @Override
    public void bindViews(ItemViews holder, OptionsItemMetadata metadata)
    {

        // The subtitle's spoken description joins the title, secondary text, quality, rating, the
        // on-label with the channel name, and the discontinuity text, with colon separators
        // between most parts.
        holder.getSubtitle().setContentDescription(
                StringUtils.join(metadata.getTitleText(), ":",
                        metadata.getSecondaryText(), ":",
                        metadata.getQualityText(), ":",
                        metadata.getRating(), ":",
                        strings.getString(R.string.accessibility_on),
                        metadata.getChannelName(), ":",
                        metadata.getDiscontinuityText()));

        // Three cases: not purchased gives the subscription-required text; purchased with
        // unsubscribed content shown gives the subscribed text; purchased otherwise gives an empty
        // label.
        String purchaseLabel;
        if (!metadata.isPurchased())
            purchaseLabel = strings.getString(R.string.subscription_required_text);
        else if (ContentUtils.showUnsubscribedContent())
            purchaseLabel = strings.getString(R.string.subscribed_text);
        else
            purchaseLabel = "";

        // The title's description reuses the subtitle description set just above, so that one must
        // be bound first; the home-playback text is appended only when isOOHPlayable is false.
        holder.title().setContentDescription(
                StringUtils.join(
                    purchaseLabel,
                    strings.getString(R.string.play_button_title),
                    holder.getSubtitle().getContentDescription(),
                    metadata.isOOHPlayable() ? "" : strings.getString(R.string.playback_overlay_home)
                )
        );
    }

    @Override
    public void onItemSelected(ContentData contentData, boolean isFocused)
    {
        // The ended check applies only on focus; an unfocused selection of an ended program falls
        // through to the playback branches.
        if (isFocused && contentData.hasEnded()) {
            AlertBuilder alertBuilder = new SimpleAlert.SimpleAlertBuilder();
            alertBuilder.titleId = R.string.program_not_airing_alert_tile;
            ErrorLabel errorLabel = new ErrorLabel("MED");
            errorLabel.index = 29;
            alertBuilder.code = errorLabel.label();
            alertBuilder.positiveButtonTextId = R.string.playback_options_alert_ok_btn;
            alertBuilder.centered = true;
            alertBuilder.buttonListener = new ListenerAdapter(this, 1);
            alertBuilder.show();
        } else {
            if (hasStartOver) {
                // Start-over needs an item that can be recorded; otherwise a toast says the asset
                // is not available and nothing plays.
                if (!contentData.canRecord()) {
                    ToastHelper.show(((TvUiNavigator) menuHost).activity,
                            strings.getString(R.string.asset_not_available));
                } else {
                    PlaybackRequest last = PlaybackLauncher.pendingRequest;
                    PlaybackRequest request = new PlaybackRequest(contentData);
                    // The start-over request plays the program from its start.
                    request.isStartOver = true;
                    PlaybackLauncher.checkAndPlay(request, menuHost, tvHost);
                }
            } else {
                PlaybackLauncher.startPlayback(contentData, menuHost, tvHost, true);
            }
        }
    }
}
