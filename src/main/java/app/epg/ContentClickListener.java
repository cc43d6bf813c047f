/*
 * Handles a tap on an EPG program item: it records navigation, content and referrer details in the
 * shared EventLogger singleton, then either starts playback or opens a content screen. The logged
 * content comes from the listener's own content field, but the action is chosen from
 * selection.content. The row position is read from the view holder only when the click happens.
 */
package app.epg;

import android.app.Activity;
import android.view.View;

import app.config.AppConfig;
import filters.ContentFilter;
import filters.DataListItem;
import app.helpers.CommonUtils;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow;

public final class ContentClickListener implements View.OnClickListener {
    public final ContentData content;
    public final ContentFilter filter;
    public final ProgramSelection selection;
    public final ChannelItemDelegate owner;
    public final Activity activity;
    public final ChannelItemDelegate.ChannelViewHolder positionSource;

    public ContentClickListener(ChannelItemDelegate owner, ContentData channel, ContentFilter f, ChannelItemDelegate.ChannelViewHolder vh, ProgramSelection selection,  Activity a) {
        this.owner = owner;
        this.content = channel;
        this.filter = f;
        this.positionSource = vh;
        this.selection = selection;
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Read at click time so the logged row matches where the holder sits now; RecyclerView
        // gives -1 (NO_POSITION) if the holder is not bound, and that value is logged as is.
        int containerPosition = positionSource.getAdapterPosition();
        DataListItem itemData = new DataListItem();
        ContentFilter f = this.filter;
        // The value returned by the first filter's apply is not kept; only f.next's return value
        // replaces itemData, so with no next filter the fresh DataListItem is logged after
        // whatever apply did to it.
        if (f != null) {
            f.apply(itemData);
            if (f.next != null) {
                itemData = f.next.apply(itemData);
            }
        }
        EventLogger.getInstance().navigationInfo.update(this.content, itemData);
        EventLogger.getInstance().contentInfo.update(this.content, "");
        EventLogger.getInstance().referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.getValue();
        EventLogger.getInstance().referrerInfo.ReferrerRowPosition = String.valueOf(containerPosition);
        // The channel lookup only happens when the content has a program; otherwise
        // ReferrerSourceTitle keeps whatever value an earlier click left in the shared
        // referrerInfo.
        EpgChannel epgChannel = this.content.program != null
                ? AppManager.sessionHelper.getEpgService().getChannel(this.content.program.channel_id)
                : null;
        if (epgChannel != null) {
            EventLogger.getInstance().referrerInfo.ReferrerSourceTitle = epgChannel.channelName;
        }

        ProgramSelection selection = this.selection;
        // Live programs go straight to MobilePlaybackFlow; anything else opens the screen built by
        // AppConfig.createContentIntent.
        if (selection.content.isLiveProgram()) {
            MobilePlaybackFlow.resolvePlayback(this.activity, selection.content, null, true);
        } else {
            CommonUtils.launchActivity(this.activity, AppConfig.createContentIntent(selection.content, null, false));
        }
    }
}
