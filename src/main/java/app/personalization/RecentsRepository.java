/*
 * Contract for recents: single-item and playback-position lookups, a change stream, remote
 * load/query/save as RxJava Singles, cached reads, and clearing.
 */
package app.personalization;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

public interface RecentsRepository
{
    RecentItem getItem(String refId);

    Observable<Boolean> observeChanges();

    Single<List<RecentItem>> getAllRecents();

    Single<List<RecentItem>> loadRecents();

    long getPlaybackPosition(String refId);

    void clear();

    Single<List<RecentItem>> queryRecents(RecentsQuery query);

    List<RecentItem> getCachedRecents();

    Single saveRecents(ArrayList recordings);
}
