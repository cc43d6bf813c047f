/*
 * Binds playback-option tiles and reacts to their selection. bindViews builds one spoken
 * description for the tile's root view from the title, secondary and quality text, rating,
 * channel, watched percentage, discontinuity text and a button label. onItemSelected first
 * dismisses the shared overlay dialog. For a live item that has ended it then shows a centered
 * not-airing alert; otherwise it hands the item to MobilePlaybackFlow with the activity and
 * autoPlay flag given at construction.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;
import android.view.View;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.mobile.util.OverlayDialogManager;
import com.symerex.client.util.StringUtils;

import app.tiles.ContentItemBinder;
import app.tiles.ItemViews;
import app.tiles.OptionsItemMetadata;
import app.error2.ErrorLabel;
import alert.AlertBuilder;
import alert.SimpleAlert;

public final class ContentTilePresenter extends ContentItemBinder
{
    public final boolean autoPlay;
    public final Activity activity;

    public ContentTilePresenter( Activity activity, boolean autoPlay )
    {
        this.activity = activity;
        this.autoPlay = autoPlay;
    }

    @Override
    public void bindViews( ItemViews holder, OptionsItemMetadata metadata )
    {
        // Integer division gives a whole percentage: progress 37 of max 150 is 3700 / 150 = 24. A
        // max of 0 throws ArithmeticException.
        int progress = ( 100 * holder.getProgressBar().getProgress() ) / holder.getProgressBar().getMax();

        String ratingAccessibilityDescription = this.getResources().getString( R.string.accessibility_rated) + " " + metadata.getRating();

        // An empty channel name leaves this part empty rather than announcing the "on" label with
        // nothing after it.
        String channelAccessibilityDescription = StringUtils.isEmpty( metadata.getChannelName() ) ?
                "" : this.getResources().getString( R.string.accessibility_on) + " " + metadata.getChannelName() ;

        // A percentage of 0 adds nothing, so an unwatched item is not announced as zero percent
        // completed.
        String percentAccessibilityDescription = progress > 0 ?
                progress + this.getResources().getString( R.string.percentage_symbol) + " " + this.getResources().getString(R.string.accessibility_completed) : "" ;

        View view = holder.getRootView();

        view.setContentDescription(
                StringUtils.join(metadata.getTitleText(),
                        metadata.getSecondaryText(),
                        metadata.getQualityText(),
                        ratingAccessibilityDescription,
                        channelAccessibilityDescription,
                        percentAccessibilityDescription,
                        metadata.getDiscontinuityText(),
                        this.getResources().getString(R.string.accessibility_button))
        );
    }

    @Override
    public boolean isStartOverAvailable()
    {
        return false;
    }

    @Override
    public void onItemSelected( ContentData content, boolean isLive )
    {
        OverlayDialogManager.instance.dismiss();

        // Only a live item that has ended is blocked; any non-live item goes to playback whatever
        // hasEnded returns.
        if (isLive && content.hasEnded())
        {
            EventLogger.getInstance().logDebug("NET003DEBUG", "trying to play program not airing anymore");

            AlertBuilder alertbuilder = new SimpleAlert.Builder();
            alertbuilder.titleId = R.string.program_not_airing_alert_tile;
            ErrorLabel errorLabel = new ErrorLabel("MED");
            errorLabel.index = 29;
            alertbuilder.code = errorLabel.label();
            alertbuilder.positiveButtonTextId = R.string.playback_options_alert_ok_btn;
            alertbuilder.centered = true;
            alertbuilder.show();
        }
        else
        {
            MobilePlaybackFlow.resolvePlayback(this.activity, content, null, this.autoPlay);
        }
    }
}
