/*
 * Gives PagerAdapter a single refresh entry point that forwards to notifyDataSetChanged;
 * subclasses supply the pages.
 */
package pager;

import androidx.viewpager.widget.PagerAdapter;

/** A pager adapter whose pages can be rebuilt from its data. */
public abstract class PagerAdapterBase extends PagerAdapter {

    /** Tells the pager the data changed, so it rebuilds its pages. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
