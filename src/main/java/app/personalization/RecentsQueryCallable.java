/*
 * Scans all of the current user's stored recents and filters them in memory; an item must meet
 * every criterion given, and the results keep the store's order.
 */
package app.personalization;

import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Looks recents up in the device store: the user's items, narrowed to the ids (ref types, as the
 * remote fetch sends each one), the types (categories or ref types; each comma separated) and the
 * watched state asked for; a null or empty criterion matches any item.
 */
final class RecentsQueryCallable implements Callable<List<RecentItem>> {
    final RecentsRepositoryImpl repository;
    final String ids;
    final String type;
    final Boolean watched;

    RecentsQueryCallable(RecentsRepositoryImpl repository, String ids, String type, Boolean watched) {
        this.repository = repository;
        this.ids = ids;
        this.type = type;
        this.watched = watched;
    }

    @Override
    public List<RecentItem> call() {
        List<String> idList = StringUtils.splitCsv(ids);
        List<String> typeList = StringUtils.splitCsv(type);
        List<RecentItem> found = new ArrayList<>();
        // The user is the repository's current one, read when the callable runs rather than passed
        // in.
        for (RecentItem item : repository.store.findAll(repository.userId)) {
            RecentsListItem entry = item.listItem;
            if (!StringUtils.isEmptyList(idList) && !idList.contains(entry.ref_type)) continue;
            // An entry passes the type filter when either its ref_type or its category is listed,
            // so type "movie,series" keeps an entry whose category is series.
            if (!StringUtils.isEmptyList(typeList) && !typeList.contains(entry.ref_type) && !typeList.contains(entry.category)) continue;
            // A null watched skips this test; false keeps only entries that are not completed, and
            // true only completed ones.
            if (watched != null && watched != entry.completed) continue;
            found.add(item);
        }
        return found;
    }
}
