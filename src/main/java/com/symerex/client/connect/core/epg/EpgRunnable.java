/*
 * Runs one of three actions chosen by kind, on a target whose type depends on kind, with flag as
 * the action's boolean input. Kind 0 treats the target as a batch loader and, only when flag is
 * set, deletes stored batches that started before the retained window along with their programs.
 * Kind 1 updates the visibility of mobile playback controls. Any other kind sets the alpha of a
 * leanback grid's selected row.
 */
package com.symerex.client.connect.core.epg;

import android.os.Build;
import android.view.View;

import app.program.BatchEntity;
import app.tv.details.VerticalGridFragment;

import com.symerex.client.connect.core.room.EPGRoomDatabase;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.mobile.playback.MobilePlaybackControlsView;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import rx.Completable;
import rx.schedulers.Schedulers;

public final class EpgRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public EpgRunnable(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        boolean z = this.flag;
        switch (kind) {
            case 0: {
                EpgMarker epgDataBase = ((EpgBatchLoader) target).dataBase;
                if (z) {
                    // Removes batches (and their programs) that ended before the retained window.
                    EpgDataBaseImpl epgDataBaseImpl = (EpgDataBaseImpl) epgDataBase;
                    int hoursPerBatch = EpgConfig.getInstance().hoursPerBatch;
                    long defaultWindowSeconds = EpgConfig.getInstance().defaultWindowSeconds;
                    EPGRoomDatabase database = (EPGRoomDatabase) epgDataBaseImpl.database;
                    // The cutoff is now minus defaultWindowSeconds minus one batch length: with
                    // 7200 and 8 hours per batch, batches starting more than 36000 before
                    // TimeUtils.now() are selected.
                    String query = "SELECT * FROM epg_batch WHERE startTime < "
                            + (TimeUtils.now() - defaultWindowSeconds - hoursPerBatch * 3600);
                    ArrayList entities = database.getEpgDao().query(new androidx.sqlite.db.SimpleSQLiteQuery(query));
                    // Each row entity is converted to a batch, in a list pre-sized to the entity
                    // count.
                    ArrayList batches = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entities, 10));
                    Iterator iterator = entities.iterator();
                    while (iterator.hasNext()) {
                        batches.add(((BatchEntity) iterator.next()).toEpgBatch());
                    }
                    if (StringUtils.isNotEmpty(batches)) {
                        EpgDataBaseImpl.log("InitEpgDataLoader: Cleanup - Deleting old programs and batches, total of: "
                                + batches.size());
                        ArrayList batchIds = new ArrayList<>(batches.size());
                        // Batches without a key are left out of the id list, so their program rows
                        // are not targeted by the chunked delete.
                        for (ChannelBatch batch : (ArrayList<ChannelBatch>) batches) {
                            String id = batch.key;
                            if (id != null) {
                                batchIds.add(id);
                            }
                        }
                        // Ids are split into lists of at most 30, e.g. 65 ids give chunks of 30,
                        // 30 and 5. Program rows are deleted per chunk on the io scheduler without
                        // waiting, and the batch delete action is then invoked on the calling
                        // thread with the original entities, so the two deletes can overlap.
                        ArrayList chunks = (ArrayList) kotlin.collections.CollectionsKt.chunked(batchIds, 30);
                        Completable.fromAction(() -> EpgDataBaseImpl.Companion.deleteStaleProgramDataChunks(epgDataBaseImpl, chunks))
                                .subscribeOn(Schedulers.io()).subscribe();
                        new DeleteStaleBatchesAndProgramsAction(epgDataBaseImpl, entities).invoke();
                    }
                }
                return;
            }
            case 1:
                MobilePlaybackControlsView.updateControlsVisibility((MobilePlaybackControlsView) target, z);
                return;
            default:
                VerticalGridFragment verticalGridFragment = (VerticalGridFragment) target;
                androidx.leanback.widget.RowPresenter.ViewHolder bVar = verticalGridFragment.getRowViewHolder(verticalGridFragment.getSelectedPosition());
                if (!(bVar == null || bVar.getHeaderViewHolder() == null)) {
                    // The selected row is fully opaque when flag is set and half transparent
                    // otherwise; rows without a view holder or header holder are skipped.
                    float f = z ? 1.0f : 0.5f;
                    int none = ContentUtils.NONE;
                    View view = bVar.view;
                    if (view != null) {
                        // Below API 23 the alpha change is wrapped in a temporary hardware layer
                        // (type 2), and the layer type is then reset to none (0).
                        if (Build.VERSION.SDK_INT < 23) {
                            view.setLayerType(2, null);
                            view.setAlpha(f);
                            view.setLayerType(0, null);
                        } else {
                            view.setAlpha(f);
                        }
                    }
                }
                return;
        }
    }
}
