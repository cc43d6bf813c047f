/*
 * Implements RxJava 1 Action1, where kind and payload select one of three updates. Kind 1 stores a
 * region's channel ids and numbers in the shared EpgBatchRegistry. Kind 2 refreshes the recording
 * status of every visible program cell of an EpgFragment. Any other kind sets a status string on a
 * ProgramStatusView. The payload must match the kind (region id String, EpgFragment or
 * ProgramStatusView), or the cast fails with ClassCastException.
 */
package com.symerex.client.connect.core.epg;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EpgUpdateCallback implements Action1 {

    public final int kind;
    public final Object payload;

    public EpgUpdateCallback(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void call(Object o) {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 1: {
                String regionId = (String) payload;
                List channels = (List) o;
                EpgBatchRegistry registry = EpgBatchRegistry.getInstance();

                ArrayList channelIds = new ArrayList<>();
                ArrayList channelNumbers = new ArrayList<>();

                // The two lists stay index-aligned: position i in each describes the same channel,
                // in the order the channels arrived.
                for (EpgChannel channel : (List<EpgChannel>) channels) {
                    channelIds.add(channel.channelId);
                    channelNumbers.add(Long.valueOf(channel.channelNumber));
                }

                // Find the stored batch of the region, or add a new one if there is none
                int index = 0;
                CopyOnWriteArrayList batches;
                EpgBatchRegistry.RegionBatches batch;
                // Linear search by region id; a region with no stored batch gets a new one
                // appended and the method returns without any comparison.
                while (true) {
                    batches = registry.batches;
                    if (index >= batches.size()) {
                        batches.add(registry.new RegionBatches(regionId, channelIds, channelNumbers));
                        return;
                    }
                    batch = (EpgBatchRegistry.RegionBatches) batches.get(index);
                    if (batch.regionId.equals(regionId)) {
                        break;
                    }
                    index++;
                }

                // Replace the stored batch only when its channel ids have changed
                List<String> storedIds = batch.regionIds;
                boolean isSameBatch = false;
                // Ids are compared position by position and channel numbers are not compared; for
                // example, stored [a, b] against new [b, a] replaces the batch, while the same ids
                // with new numbers keep the old batch.
                if (storedIds.size() == channelIds.size()) {
                    isSameBatch = true;
                    for (int i = 0; i < storedIds.size(); i++) {
                        if (!storedIds.get(i).equals(channelIds.get(i))) {
                            isSameBatch = false;
                            break;
                        }
                    }
                }

                if (!isSameBatch) {
                    // Replacing at the found index keeps the region's position in the list.
                    batches.set(index, registry.new RegionBatches(regionId, channelIds, channelNumbers));
                }
                return;
            }
            case 2: {
                EpgFragment epgFragment = (EpgFragment) payload;
                EpgContentView epgContentView = (EpgContentView) epgFragment.contentView;

                // Refresh the recording status of every visible program
                for (int i = 0; i < epgContentView.getChildCount(); i++) {
                    // Each child of the content view is a channel row, and each child of that
                    // row's programRow is a program cell; views whose holder lookup returns null
                    // are skipped.
                    EpgChannelAdapter.ChannelRowHolder rowHolder =
                        (EpgChannelAdapter.ChannelRowHolder) epgContentView.getChildViewHolder(epgContentView.getChildAt(i));

                    if (rowHolder != null) {
                        for (int j = 0; j < rowHolder.programRow.getChildCount(); j++) {
                            RowRecyclerView programRow = rowHolder.programRow;
                            EpgProgramAdapter.ProgramViewHolder programViewHolder =
                                (EpgProgramAdapter.ProgramViewHolder) programRow.findContainingViewHolder(programRow.getChildAt(j));

                            if (programViewHolder != null) {
                                programViewHolder.bindRecordingStatus();
                            }
                        }
                    }
                }
                return;
            }
            default:
                ((EpgProgramAdapter.ProgramStatusView) payload).setStatus((String) o);
        }
    }
}
