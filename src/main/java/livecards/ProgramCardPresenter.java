/*
 * Each program gets a plain TextView card. Binding sets the title and a click handler, and
 * unbinding clears the handler so recycled views report no stale item.
 */
package livecards;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Presenter;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A program card of the filtered live list: the program's name. Clicking it hands
 * the program to the click listener.
 */
public final class ProgramCardPresenter extends Presenter {
    public final int style;
    /**
     * It is public and read at click time, so it can be set or swapped after cards are bound;
     * while it is null, clicks do nothing.
     */
    public BaseOnItemViewClickedListener clickListener;

    public ProgramCardPresenter(int style) {
        this.style = style;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView card = new TextView(parent.getContext());
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setGravity(Gravity.CENTER);
        card.setMinWidth(320);
        card.setMinHeight(180);
        card.setPadding(16, 16, 16, 16);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        ContentData data = (ContentData) item;
        ((TextView) viewHolder.view).setText(data.title);
        viewHolder.view.setOnClickListener(v -> {
            if (clickListener != null) {
                // Only the holder and the item are passed on; the row view holder and row
                // arguments are null.
                clickListener.onItemClicked(viewHolder, item, null, null);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        viewHolder.view.setOnClickListener(null);
    }

    /** Shows the program's current state again on its card. */
    public void refresh(ContentData data, ViewHolder viewHolder) {
        // A null holder is skipped; otherwise the card is bound again, which also replaces its
        // click handler.
        if (viewHolder != null) {
            onBindViewHolder(viewHolder, data);
        }
    }
}
