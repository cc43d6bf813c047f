/*
 * Builds each row's view in code: a vertical LinearLayout with the card grid on top and an empty
 * FrameLayout under it, both full width and as tall as their content. Every grid gets the
 * RecycledViewPool given to the constructor, so card views that scroll out of one row can be used
 * again by another row. RowHolder keeps that FrameLayout so callers can put content into it.
 */
package rows;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of program cards. The rows share one pool of card views, and each row has a space under
 * its cards where the selected program's details show.
 */
public final class ProgramRowPresenter extends ListRowPresenter {
    public final RecyclerView.RecycledViewPool viewPool;

    public ProgramRowPresenter(RecyclerView.RecycledViewPool viewPool) {
        this.viewPool = viewPool;
    }

    public static final class RowHolder extends ListRowPresenter.ViewHolder {
        /** Where the info panel shows the selected program's details. */
        public final ViewGroup contentView;

        public RowHolder(LinearLayout rowView, HorizontalGridView gridView, FrameLayout contentView, ListRowPresenter presenter) {
            super(rowView, gridView, presenter);
            this.contentView = contentView;
        }
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LinearLayout rowView = new LinearLayout(parent.getContext());
        rowView.setOrientation(LinearLayout.VERTICAL);
        HorizontalGridView gridView = new HorizontalGridView(parent.getContext());
        // RecyclerView matches pooled views by view type, so sharing the pool helps when rows use
        // the same card view types.
        gridView.setRecycledViewPool(viewPool);
        rowView.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout contentView = new FrameLayout(parent.getContext());
        // This is added second, so in the vertical layout it sits under the grid.
        rowView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(rowView, gridView, contentView, this);
    }
}
