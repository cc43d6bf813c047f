package app.personalization;

import ef.m_2;
import ef.s_2;

import java.util.ArrayList;
import java.util.List;

public interface RecentsRepository
{
    RecentItem getItem(String refId);

    /**
     * Emits whenever the stored recents change.
     */
    m_2<Boolean> observeChanges();

    s_2<List<RecentItem>> getAllRecents();

    s_2<List<RecentItem>> loadRecents();

    /**
     * Returns 0 when no item is stored for refId or its position cannot be parsed.
     */
    long getPlaybackPosition(String refId);

    void clear();

    s_2<List<RecentItem>> queryRecents(RecentsQuery query);

    List<RecentItem> getCachedRecents();

    s_2 saveRecents(ArrayList recordings);
}
