/*
 * A posted task that, for kind 1 only, restores the selection to a position in the catch-up
 * fragment's selected row.
 */
package focus;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import app.catchup.CatchupFragment;

/**
 * Posted focus move, selected by kind. Kind 1: after a catch-up page was added to a row, the row's
 * tile at the given position gets the focus back (unless the page listener was stopped).
 */
public final class PostFocusRunnable implements Runnable {
    public final Object target;
    public final int position;
    public final int kind;

    public PostFocusRunnable(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The cast happens before the kind check, so the target must be a ProgramLoadListener
        // whatever the kind.
        CatchupFragment.ProgramLoadListener listener = (CatchupFragment.ProgramLoadListener) target;
        if (kind != 1 || !listener.isActive) {
            return;
        }
        CatchupFragment fragment = listener.getFragment();
        RowPresenter.ViewHolder row = fragment.getRowViewHolder(fragment.getSelectedPosition());
        // A null row, or a row that is not a list row, has no grid view and is skipped.
        if (row instanceof ListRowPresenter.ViewHolder) {
            ((ListRowPresenter.ViewHolder) row).getGridView().setSelectedPosition(position);
        }
    }
}
