/*
 * Wraps one RecentsListItem with a mutable pending flag that starts false.
 */
package app.personalization;

import com.symerex.client.rest.data.RecentsListItem;

final public class RecentItem
{
    final public RecentsListItem listItem;

    public boolean pending = false;

    public RecentItem(final RecentsListItem listItem)
    {
        this.listItem = listItem;
    }
}
