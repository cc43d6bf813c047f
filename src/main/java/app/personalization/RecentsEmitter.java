/*
 * Runs as an RxJava Action: every given item is saved locally as pending, whatever each one
 * overwrote is collected for the caller, and subscribers are notified once at the end.
 */
package app.personalization;

import com.symerex.client.rest.data.RecentsListItem;

import java.util.List;

/**
 * Stores recents on the device for a user before they are sent: each item is kept as pending
 * (not yet confirmed by the server), the entries it replaces go to [existing], and the
 * repository's change subscribers are told.
 */
final class RecentsEmitter implements io.reactivex.rxjava3.functions.Action {
    final RecentsRepositoryImpl repository;
    final List<RecentsListItem> existing;
    final List<RecentsListItem> items;
    final String userId;

    RecentsEmitter(RecentsRepositoryImpl repository, List<RecentsListItem> existing, List<RecentsListItem> items, String userId) {
        this.repository = repository;
        this.existing = existing;
        this.items = items;
        this.userId = userId;
    }

    @Override
    public void run() {
        for (RecentsListItem item : items) {
            RecentItem old = repository.store.find(userId, item.ref_id);
            if (old != null) {
                // existing is the caller's list and is filled in place; when an item is listed
                // twice, the second copy finds the first one's pending entry and adds that.
                existing.add(old.listItem);
            }
            RecentItem recent = new RecentItem(item);
            recent.pending = true;
            repository.store.save(userId, recent);
        }
        // Subscribers are notified once after all the saves rather than once per item; without a
        // changes subject nobody is told.
        if (repository.changes != null) {
            repository.changes.onNext(Boolean.TRUE);
        }
    }
}
