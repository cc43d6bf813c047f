/*
 * Leanback list-row presenter that puts a SimpleInlineContainer behind each row's grid and lets
 * callers override item spacing, initial selection, side margins and the recycled-view pool. The
 * constructors set the focus zoom factor passed to ListRowPresenter and the defaults: -1 for
 * spacing and for selection, meaning use the resource spacing and keep leanback's own selection;
 * margins of 0; and a pool size of 6. createRowViewHolder wraps the standard holder in an
 * InlineViewHolder, and onBindRowViewHolder applies the overrides each time a row is bound.
 */
package app.tv.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;

public class InlinePresenter extends androidx.leanback.widget.ListRowPresenter {
    public int selectedPosition;
    public int horizontalSpacing;
    public int leftMargin;
    public int rightMargin;
    /**
     * Returned by getRecycledPoolSize for every child presenter, so each item view type keeps up
     * to this many spare views.
     */
    public int rowCount;
    public int negativeTopPaddingRes;
    /**
     * Only the pool constructor sets this; when it is null each row's grid keeps its own pool, and
     * when it is set all rows share one.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;

    public InlinePresenter() {
        this.selectedPosition = -1;
        this.horizontalSpacing = -1;
        this.rightMargin = 0;
        this.rowCount = 6;
        this.negativeTopPaddingRes = R.dimen.tv_inline_negative_top_padding;
    }

    public InlinePresenter(int zoomFactor) {
        super(zoomFactor, false);
        this.selectedPosition = -1;
        this.horizontalSpacing = -1;
        this.rightMargin = 0;
        this.rowCount = 6;
        this.negativeTopPaddingRes = R.dimen.tv_inline_negative_top_padding;
    }

    public InlinePresenter(Object obj) {
        super(0, false);
        this.selectedPosition = -1;
        this.horizontalSpacing = -1;
        this.rightMargin = 0;
        this.rowCount = 6;
        this.negativeTopPaddingRes = R.dimen.tv_inline_negative_top_padding;
    }

    @Override
    public final RowPresenter.ViewHolder createRowViewHolder(ViewGroup viewGroup) {
        androidx.leanback.widget.ListRowPresenter.ViewHolder holder = (androidx.leanback.widget.ListRowPresenter.ViewHolder) super.createRowViewHolder(viewGroup);
        // The parent holder is used only for its view, grid and presenter; the returned
        // InlineViewHolder takes its place.
        return new InlineViewHolder(holder.view, holder.getGridView(), holder.getListRowPresenter(), this.recycledViewPool);
    }

    @Override
    public final void onBindRowViewHolder(RowPresenter.ViewHolder rowHolder, Object item) {
        super.onBindRowViewHolder(rowHolder, item);
        Presenter.ViewHolder headerHolder = rowHolder.getHeaderViewHolder();
        if (!(headerHolder == null || headerHolder.view == null)) {
            // Header focusability follows the session's navigation settings at every bind, so
            // recycled rows pick up the current setting.
            if (AppManager.sessionHelper.getNavigationSettings().isRowHeaderFocusable()) {
                rowHolder.getHeaderViewHolder().view.setFocusable(true);
            } else {
                rowHolder.getHeaderViewHolder().view.setFocusable(false);
            }
        }
        androidx.leanback.widget.ListRowPresenter.ViewHolder holder = (androidx.leanback.widget.ListRowPresenter.ViewHolder) rowHolder;
        int i = this.horizontalSpacing;
        HorizontalGridView horizontalGridView = holder.getGridView();
        // Zero is a valid spacing override; any negative value falls back to the
        // tv_horizontal_gridview_item_margin dimension.
        if (i >= 0) {
            horizontalGridView.setHorizontalSpacing(i);
        } else {
            horizontalGridView.setHorizontalSpacing(horizontalGridView.getResources().getDimensionPixelSize(R.dimen.tv_horizontal_gridview_item_margin));
        }
        i = this.selectedPosition;
        if (i >= 0) {
            horizontalGridView.setSelectedPosition(i);
        }
        // Margins are applied only with a positive left margin, so a right margin alone is
        // ignored. The row's layout params must be LinearLayout.LayoutParams, or the cast throws.
        if (this.leftMargin > 0) {
            View rowView = holder.view;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rowView.getLayoutParams();
            layoutParams.setMargins(this.leftMargin, 0, this.rightMargin, 0);
            rowView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final int getRecycledPoolSize(Presenter presenter) {
        return this.rowCount;
    }

    public InlinePresenter(int horizontalSpacing, int selectedPosition) {
        // Zoom factor 3 without the focus dimmer. The two arguments replace the -1 defaults, so
        // passing -1 keeps the default behaviour.
        super(3, false);
        this.rightMargin = 0;
        this.rowCount = 6;
        this.negativeTopPaddingRes = R.dimen.tv_inline_negative_top_padding;
        this.horizontalSpacing = horizontalSpacing;
        this.selectedPosition = selectedPosition;
    }

    public InlinePresenter(RecyclerView.RecycledViewPool recycledViewPool) {
        this.selectedPosition = -1;
        this.horizontalSpacing = -1;
        this.rightMargin = 0;
        this.rowCount = 6;
        this.negativeTopPaddingRes = R.dimen.tv_inline_negative_top_padding;
        this.recycledViewPool = recycledViewPool;
    }

    public final class InlineViewHolder extends androidx.leanback.widget.ListRowPresenter.ViewHolder {
        public final SimpleInlineContainer inlineContainer;

        public InlineViewHolder(View view, HorizontalGridView horizontalGridView, androidx.leanback.widget.ListRowPresenter presenter, RecyclerView.RecycledViewPool recycledViewPool) {
            super(view, horizontalGridView, presenter);
            this.inlineContainer = new SimpleInlineContainer(view.getContext());
            // A Z of -1 draws the container beneath sibling views that have a higher Z.
            this.inlineContainer.getView().setZ(-1.0f);
            ((ViewGroup) view).addView(this.inlineContainer.getView());
            // This reads the outer presenter's field at construction, so a later change to
            // negativeTopPaddingRes affects only rows created afterwards.
            this.inlineContainer.setNegativeTopMargin(InlinePresenter.this.negativeTopPaddingRes);
            if (recycledViewPool != null) {
                horizontalGridView.setRecycledViewPool(recycledViewPool);
            }
        }
    }
}
