/*
 * Serves as the error fallback for saveRecents. On any failure it writes each new item to the
 * repository's local store as a RecentItem under the repository's user id. It then returns FALSE,
 * so the caller sees a FALSE result instead of an error.
 */
package app.personalization;

import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RecentsMergeFunction implements io.reactivex.rxjava3.functions.Function
{
    final public RecentsRepositoryImpl repo;
    final public List<RecentsListItem> newItems;
    final public List<RecentsListItem> existing;

    public RecentsMergeFunction(final RecentsRepositoryImpl repo, final ArrayList<RecentsListItem> newItems, final ArrayList<RecentsListItem> existing)
    {
        this.repo = repo;
        this.newItems = newItems;
        this.existing = existing;
    }

    // On error, stores the given items back into the local cache.
    @Override
    public Object apply(Object error)
    {
        // A null or empty newItems list stores nothing and goes straight to the FALSE result.
        if (StringUtils.hasElements(newItems))
        {
            HashMap<String, RecentsListItem> existingMap = new HashMap<>();
            for (RecentsListItem item : existing)
            {
                existingMap.put(item.ref_id, item);
            }
            for (RecentsListItem item : newItems)
            {
                RecentsListItem old = existingMap.get(item.ref_id);

                // The user id is read from the repository at the moment the error arrives. If
                // clear() has run since the save began, it is null.
                String userId = repo.userId;
                repo.store.save(userId, new RecentItem(item));
            }
        }
        // FALSE is returned whether or not anything was stored.
        return Boolean.FALSE;
    }
}
