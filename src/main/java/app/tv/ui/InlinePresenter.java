package app.tv.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.q0;
import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;

public class InlinePresenter extends androidx.leanback.widget.b0_2 {
    /**
     * Negative spacing or position means "not set": spacing then falls back to the dimension
     * resource, and the selection is left alone.
     */
    public int selectedPosition;
    public int horizontalSpacing;
    public int leftMargin;
    public int rightMargin;
    public int rowCount;
    public int negativeTopPaddingRes;
    public RecyclerView.RecycledViewPool recycledViewPool;

    public InlinePresenter() {
        this.selectedPosition = -1;
        this.horizontalSpacing = -1;
        this.rightMargin = 0;
        // rowCount is returned by y() for every child presenter.
        this.rowCount = 6;
        this.negativeTopPaddingRes = R.dimen.tv_inline_negative_top_padding;
    }

    public InlinePresenter(int zoomFactor) {
        super(zoomFactor, 0);
        this.selectedPosition = -1;
        this.horizontalSpacing = -1;
        this.rightMargin = 0;
        this.rowCount = 6;
        this.negativeTopPaddingRes = R.dimen.tv_inline_negative_top_padding;
    }

    public InlinePresenter(Object obj) {
        super(0, 0);
        this.selectedPosition = -1;
        this.horizontalSpacing = -1;
        this.rightMargin = 0;
        this.rowCount = 6;
        this.negativeTopPaddingRes = R.dimen.tv_inline_negative_top_padding;
    }

    @Override
    public final q0.b_2 g(ViewGroup viewGroup) {
        androidx.leanback.widget.b0_2.d_2 holder = (androidx.leanback.widget.b0_2.d_2) super.g(viewGroup);
        return new InlineViewHolder(holder.a, holder.o, holder.n, this.recycledViewPool);
    }

    @Override
    public final void m(q0.b_2 rowHolder, Object item) {
        super.m(rowHolder, item);
        l0_2.a_2 headerHolder = rowHolder.c;
        if (!(headerHolder == null || headerHolder.a == null)) {
            // Header focusability follows the navigation settings each time a row is bound, so
            // recycled headers pick up the current setting.
            if (AppManager.sessionHelper.getNavigationSettings().isRowHeaderFocusable()) {
                rowHolder.c.a.setFocusable(true);
            } else {
                rowHolder.c.a.setFocusable(false);
            }
        }
        androidx.leanback.widget.b0_2.d_2 holder = (androidx.leanback.widget.b0_2.d_2) rowHolder;
        int i = this.horizontalSpacing;
        HorizontalGridView horizontalGridView = holder.o;
        if (i >= 0) {
            horizontalGridView.setHorizontalSpacing(i);
        } else {
            horizontalGridView.setHorizontalSpacing(horizontalGridView.getResources().getDimensionPixelSize(R.dimen.tv_horizontal_gridview_item_margin));
        }
        i = this.selectedPosition;
        if (i >= 0) {
            horizontalGridView.setSelectedPosition(i);
        }
        // Margins are applied only when leftMargin is positive; rightMargin alone has no effect.
        // The cast assumes the row sits in a LinearLayout.
        if (this.leftMargin > 0) {
            View rowView = holder.a;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rowView.getLayoutParams();
            layoutParams.setMargins(this.leftMargin, 0, this.rightMargin, 0);
            rowView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final int y(l0_2 presenter) {
        return this.rowCount;
    }

    /**
     * horizontalSpacing and selectedPosition take the caller's values, and negative values still
     * mean "not set".
     */
    public InlinePresenter(int horizontalSpacing, int selectedPosition) {
        super(3, 0);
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

    public final class InlineViewHolder extends androidx.leanback.widget.b0_2.d_2 {
        public final SimpleInlineContainer inlineContainer;

        public InlineViewHolder(View view, HorizontalGridView horizontalGridView, androidx.leanback.widget.b0_2 presenter, RecyclerView.RecycledViewPool recycledViewPool) {
            super(view, horizontalGridView, presenter);
            this.inlineContainer = new SimpleInlineContainer(view.getContext());
            // A negative Z keeps the inline container drawn behind the row's cards.
            this.inlineContainer.getView().setZ(-1.0f);
            ((ViewGroup) view).addView(this.inlineContainer.getView());
            this.inlineContainer.setNegativeTopMargin(InlinePresenter.this.negativeTopPaddingRes);
            if (recycledViewPool != null) {
                horizontalGridView.setRecycledViewPool(recycledViewPool);
            }
        }
    }
}
