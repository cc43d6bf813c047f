/*
 * Turns watched programs and recordings into recents list items and saves them through the app's
 * data store. The add methods fill a ContentData, buildRecentsItems expands it into program,
 * series and shared-reference items, an optional channel item is appended, and saveRecents sends
 * the batch. saveRecents and recentsSaved keep recentsCount equal to the saves still in flight.
 * The last save to finish releases recentsLatch, which RecentsWaiter sets so it can block until
 * pending saves are done.
 */
package com.symerex.client.connect.core;

import android.content.Context;

import app.di.DependencyComponent;
import app.helpers.AudioCapabilitiesHolder;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import recents.RecentsModel;

/**
 * Helper to hold utils to add Recents.
 */

public final class RecentsHelper {
    /**
     * Counts saves that have started but not yet finished; it is changed only while the class lock
     * is held.
     */
    public static int recentsCount = 0;
    /**
     * RecentsWaiter sets this while it waits, and recentsSaved counts it down when recentsCount
     * returns to zero.
     */
    public static CountDownLatch recentsLatch = null;

    /** Reloads the recents of the signed-in profile, at start and when the vid changes. */
    public static void appRefresh(Context context) {
        RecentsModel model = ((DependencyComponent) AppManager.dependencies).getRecentsModel();
        // The refresh runs only when switching to the user's model succeeds, and its result is
        // only logged.
        if (model.switchToUserModel(context)) {
            model.synchronize().subscribe(items -> logRecents("Recents refreshed: " + items.size()),
                    error -> logRecents("Recents refresh failed: " + error));
        }
    }

    public static void addRecentsForCatchup(ProgramWrapper programWrapper, Recording recording,
            long mCurrentPosition, boolean addChannel) {
        logRecents("Add recents for catchup");
        ProgramData program = programWrapper.getProgram();
        // Catchup entries are stored as programs keyed by the program id, whatever the recording
        // carried.
        ContentData data = ContentDataFactory.fromRecording(recording, program, true);
        data.type = ContentData.Type.PROGRAM;
        data.refTypeName = "program";
        data.id = program.id;

        // Passing live = false adds the main program item as well.
        ArrayList<RecentsListItem> recentsItems = buildRecentsItems(data, mCurrentPosition, false);

        if (addChannel) {
            recentsItems.add(createChannelRecent(programWrapper));
        }
        saveRecents(recentsItems);
    }

    public static void addRecentsForLive(ProgramWrapper programWrapper, long mCurrentPosition) {
        // A missing wrapper or program adds nothing. A live program always gets a channel item but
        // no main item, since live = true is passed.
        if (null != programWrapper && null != programWrapper.getProgram()) {
            logRecents("Add Recents for live program. streamPosition = " + mCurrentPosition);
            ContentData data = ContentDataFactory.fromProgram(programWrapper.getProgram());
            ArrayList<RecentsListItem> recentsItems = buildRecentsItems(data, mCurrentPosition, true);
            recentsItems.add(createChannelRecent(programWrapper));
            saveRecents(recentsItems);
        }
    }

    /**
     * Builds up to three items: the main item unless live, a series item unless "movies" is among
     * the formats, and a shared-reference item when a shared ref id is set. For example, a live
     * movie without a shared ref gives an empty list, while a catchup episode with one gives all
     * three.
     */
    public static ArrayList<RecentsListItem> buildRecentsItems(ContentData data,
            long mCurrentPosition, boolean live) {
        ArrayList<RecentsListItem> list = new ArrayList<>();

        if (!live) {
            list.add(ContentUtils.toRecentsItem(data, mCurrentPosition));
        }
        if (!ContentUtils.containsIgnoreCase("movies", data.getFormats())) {
            logRecents("Recents Add Series");
            RecentsListItem item = ContentUtils.toRecentsItem(data, mCurrentPosition);
            // The series item reuses the main fields but points at the series by name, with an
            // empty series id.
            item.ref_type = "series";
            item.ref_id = data.name;
            item.creation_time = TimeUtils.now();
            item.series_id = "";

            list.add(item);
        }

        RecentsListItem item = null;

        if (StringUtils.isNotEmpty(data.getSharedRefId())) {
            logRecents("Recents Add Shared");
            item = ContentUtils.toRecentsItem(data, mCurrentPosition);
            item.ref_type = "shared_ref";
            item.ref_id = data.getSharedRefId();
            item.creation_time = TimeUtils.now();
            if (StringUtils.isNotEmpty(data.name)) {
                // The shared item keeps the name as series id only when a name is present.
                item.series_id = data.name;
            }
            item.shared_ref_id = data.getSharedRefId();
        }
        if (item != null) {
            list.add(item);
        }
        return list;
    }

    /**
     * Builds an item at position zero, not completed and with an empty lineup. Series and shared
     * ids are set only when their sources are non-empty; otherwise they keep RecentsListItem's
     * defaults.
     */
    public static RecentsListItem createRecentsItem(ContentData data, String ottProvider) {
        RecentsListItem item = new RecentsListItem();
        item.ref_id = data.id;
        item.ref_type = data.refTypeName;
        item.current_stream_position = String.valueOf(0);
        item.category = StringUtils.join(data.getFormats());
        item.creation_time = TimeUtils.now();
        item.em_format = data.description;
        item.duration = String.valueOf(ContentDataUtils.getDuration(data));
        item.completed = false;
        item.ottProvider = ottProvider;
        item.lineup = "";
        if (StringUtils.isNotEmpty(data.name)) {
            item.series_id = data.name;
        }

        if (StringUtils.isNotEmpty(data.getSharedRefId())) {
            item.shared_ref_id = data.getSharedRefId();
        }
        return item;
    }

    public static RecentsListItem createChannelRecent(ProgramWrapper programWrapper) {
        logRecents("Recents Add Channel");
        RecentsListItem channelItem = new RecentsListItem();
        // Channel items point at the program's channel id, start at position zero, and take the
        // program's duration and category.
        channelItem.ref_type = "channel";
        channelItem.ref_id = programWrapper.program.channel_id;
        channelItem.creation_time = TimeUtils.now();
        channelItem.current_stream_position = String.valueOf(0);
        channelItem.duration = String.valueOf(programWrapper.program.duration);
        channelItem.category = StringUtils.join(programWrapper.getProgram().category);
        return channelItem;
    }

    public static void logRecents(String message) {
        EventLogger.getInstance().logDebug("", message);
    }

    public static void saveRecents(ArrayList<RecentsListItem> list) {
        io.reactivex.rxjava3.core.Single request = AppManager.sessionHelper.getDataStore().saveRecents(list);
        // The count rises under the class lock before subscribing, so a RecentsWaiter that runs
        // meanwhile sees this save as pending.
        synchronized (RecentsHelper.class) { recentsCount++; }
        // doFinally runs recentsSaved after success, error or disposal, so each save lowers the
        // count once.
        request.doFinally(RecentsHelper::recentsSaved).subscribe(saved -> { }, error -> logRecents("Recents save failed: " + error));
    }

    /** One save has ended; when none is left, a wait for pending recents is let go. */
    private static synchronized void recentsSaved() {
        // Example: two saves raise the count to 2. The first to end leaves 1; the second brings it
        // to 0 and, if a waiter set the latch, releases it.
        if (--recentsCount == 0 && recentsLatch != null) {
            recentsLatch.countDown();
        }
    }
}
