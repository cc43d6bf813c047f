/*
 * Lets a leanback adapter match old and new row items when a row's list is replaced, so items that
 * match keep their cards instead of being redrawn.
 */
package com.symerex.client.connect.tv.menu;

import androidx.leanback.widget.DiffCallback;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Diffs content rows updated in place: one item is the same content when the ids match, and
 * unchanged when the content is equal.
 */
public final class ContentDiffCallback extends DiffCallback<Object> {

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Two ContentData items match only when the old id is non-null and equal to the new one,
        // so items with null ids never match, not even the same object.
        if (oldItem instanceof ContentData && newItem instanceof ContentData) {
            String id = ((ContentData) oldItem).id;
            return id != null && id.equals(((ContentData) newItem).id);
        }
        // Any other pair matches only when it is the very same object.
        return oldItem == newItem;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return oldItem == null ? newItem == null : oldItem.equals(newItem);
    }
}
