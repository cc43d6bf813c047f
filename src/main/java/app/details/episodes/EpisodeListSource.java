/*
 * Supplies Singles for an episode list, chosen by kind. Kind 0 starts the first load of a
 * SeriesModel's episodes. It loads the first season when the playback source names one, and all
 * episodes otherwise. Any other kind takes a list of ContentData and looks up each id in the
 * session's recents store. It returns the matching recent items newest first by their list item's
 * creation time.
 */
package app.details.episodes;

import app.callbacks.StringJoiner;
import app.helpers.ConfigDecryptor;
import app.personalization.RecentItem;
import recents.RecentsModel;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.SeriesEpisodes2;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EpisodeListSource
implements io.reactivex.rxjava3.functions.Supplier {
    public final int kind;
    public final Object source;

    @Override
    public final Object get() {
        switch (this.kind) {
            default: {
                // Elements are cast to ContentData without a check, so a wrong element fails
                // inside the loop.
                final List list = (List)this.source;
                final Object defaultPool = SeriesEpisodes2.DEFAULT_POOL;
                EventLogger.getInstance().logDebug("r", "Loading recents for episode list");
                final RecentsModel recentsModel = AppManager.sessionHelper.getDataStore();
                final ArrayList recentItems = new ArrayList<>();
                for (final ContentData contentData : (List<ContentData>) list) {
                    final RecentItem recentItem = recentsModel.findByContentId(contentData.id);
                    // Ids with no recents entry are skipped, so the result can be shorter than the
                    // input and is empty for an empty list.
                    if (recentItem != null) {
                        recentItems.add(recentItem);
                    }
                }
                // Reversed order of creation_time: items with times 5, 9 and 7 come out as 9, 7,
                // 5.
                Collections.sort(recentItems, java.util.Comparator.comparing((RecentItem recent) -> recent.listItem.creation_time).reversed());
                EventLogger.getInstance().logDebug("r", "Finished loading recents for episode list");
                return Single.just(recentItems);
            }
            case 0: {
                final SeriesModel seriesModel = (SeriesModel)this.source;
                final String firstSeasonName = seriesModel.playbackSource.getFirstSeasonName();
                EventLogger.getInstance().logDebug("e", StringJoiner.concat("Loading Initial set of episodes for season: ", firstSeasonName));
                // An empty or missing first season name falls back to observing every episode
                // instead of a named season.
                if (StringUtils.isEmpty(firstSeasonName)) {
                    return ConfigDecryptor.toSingle(seriesModel.playbackSource.observeAllEpisodes());
                }
                return ConfigDecryptor.toSingle(seriesModel.playbackSource.observeSeason(firstSeasonName));
            }
        }
    }

    public EpisodeListSource(final Object source, final int kind) {
        this.kind = kind;
        this.source = source;
    }
}
