// Stand-in for leanback's RowHeaderPresenter: shows the name of a row's HeaderItem in the row header layout
// (its RowHeaderView, or first TextView), dimmed until the row is selected.
package androidx.leanback.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RowHeaderPresenter extends Presenter {
    private final int layoutResourceId;
    private final boolean animateSelect;
    private boolean nullItemVisibilityGone;

    public static class ViewHolder extends Presenter.ViewHolder {
        float selectLevel;
        /**
         * Fixed at 0.5 in this stub, whereas leanback reads the unselected alpha from a resource.
         */
        float unselectAlpha = 0.5f;
        final TextView titleView;
        final TextView descriptionView;

        public ViewHolder(View view) {
            super(view);
            // Found by view type here, while leanback looks these views up by the row_header and
            // row_header_description ids.
            titleView = findText(view, true);
            TextView other = findText(view, false);
            descriptionView = other != titleView ? other : null;
        }

        /** The header's RowHeaderView (or first TextView); with headerOnly false, the last other TextView. */
        private static TextView findText(View view, boolean headerOnly) {
            if (view instanceof RowHeaderView || (headerOnly && view instanceof TextView)) {
                return (TextView) view;
            }
            TextView found = !headerOnly && view instanceof TextView ? (TextView) view : null;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    TextView child = findText(group.getChildAt(i), headerOnly);
                    if (child != null && headerOnly) {
                        return child;
                    }
                    found = child != null ? child : found;
                }
            }
            return found;
        }

        public final float getSelectLevel() {
            return selectLevel;
        }
    }

    public RowHeaderPresenter() {
        // Layout id 0 makes onCreateViewHolder build a bare RowHeaderView, unlike leanback, whose
        // no-argument constructor inflates its lb_row_header layout.
        this(0);
    }

    public RowHeaderPresenter(int layoutResourceId) {
        this(layoutResourceId, true);
    }

    public RowHeaderPresenter(int layoutResourceId, boolean animateSelect) {
        this.layoutResourceId = layoutResourceId;
        this.animateSelect = animateSelect;
    }

    public void setNullItemVisibilityGone(boolean nullItemVisibilityGone) {
        this.nullItemVisibilityGone = nullItemVisibilityGone;
    }

    public boolean isNullItemVisibilityGone() {
        return nullItemVisibilityGone;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root;
        if (layoutResourceId != 0) {
            root = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        } else {
            root = new RowHeaderView(parent.getContext());
        }
        ViewHolder viewHolder = new ViewHolder(root);
        if (animateSelect) {
            setSelectLevel(viewHolder, 0);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();
        ViewHolder vh = (ViewHolder) viewHolder;
        if (headerItem == null) {
            if (vh.titleView != null) {
                vh.titleView.setText(null);
            }
            if (vh.descriptionView != null) {
                vh.descriptionView.setText(null);
            }
            viewHolder.view.setContentDescription(null);
            if (nullItemVisibilityGone) {
                viewHolder.view.setVisibility(View.GONE);
            }
        } else {
            if (vh.titleView != null) {
                vh.titleView.setText(headerItem.getName());
            }
            if (vh.descriptionView != null) {
                CharSequence description = headerItem.getDescription();
                vh.descriptionView.setText(description);
                vh.descriptionView.setVisibility(description == null || description.length() == 0
                        ? View.GONE : View.VISIBLE);
            }
            viewHolder.view.setContentDescription(headerItem.getContentDescription());
            viewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ViewHolder vh = (ViewHolder) viewHolder;
        if (vh.titleView != null) {
            vh.titleView.setText(null);
        }
        if (animateSelect) {
            setSelectLevel(vh, 0);
        }
    }

    public final void setSelectLevel(ViewHolder holder, float selectLevel) {
        holder.selectLevel = selectLevel;
        onSelectLevelChanged(holder);
    }

    protected void onSelectLevelChanged(ViewHolder holder) {
        if (animateSelect) {
            holder.view.setAlpha(holder.unselectAlpha + holder.selectLevel * (1f - holder.unselectAlpha));
        }
    }

    public int getSpaceUnderBaseline(ViewHolder holder) {
        int space = holder.view.getPaddingBottom();
        if (holder.titleView != null) {
            space += (int) holder.titleView.getPaint().getFontMetrics().descent;
        }
        return space;
    }
}
