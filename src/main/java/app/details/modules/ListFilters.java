/*
 * Each filter writes its own fields into a DataListItem and then passes the item to the next
 * filter in its chain.
 */
package app.details.modules;

import app.tiles2.TileList;
import filters.ContentFilter;
import filters.DataListItem;

/**
 * The filters a module list hands its item presenters.
 */
public final class ListFilters {
    private ListFilters() {
    }

    /**
     * Reports the item's list (name, section, template) and its position in that list.
     */
    public static final class PositionFilter extends ContentFilter {
        public final TileList tileList;
        public final int position;

        public PositionFilter(TileList tileList, int position, ContentFilter next) {
            super(next);
            this.tileList = tileList;
            this.position = position;
        }

        @Override
        public TileList getTileList() {
            return tileList;
        }

        @Override
        public DataListItem fillItem(DataListItem item) {
            // Overwrites name, section ids, template id and position with this list's values, then
            // hands the item to next. A later filter in the chain can overwrite these fields
            // again. With no next filter, the filled item is returned directly.
            item.name = tileList.getName();
            item.displaySectionId = tileList.getDisplaySectionId();
            item.sectionId = tileList.getSectionId();
            item.templateId = tileList.getTemplateId();
            item.position = position;
            return next != null ? next.apply(item) : item;
        }
    }
}
