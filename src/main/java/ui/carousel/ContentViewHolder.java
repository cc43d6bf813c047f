/*
 * Carousel page holders record the position given to bindPosition, so a holder knows which page it
 * last showed.
 */
package ui.carousel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a carousel page: it keeps the page position it was last bound for.
 */
public abstract class ContentViewHolder extends RecyclerView.ViewHolder {
    /**
     * -1 means the holder was never bound.
     */
    public int position = -1;

    public ContentViewHolder(View itemView) {
        super(itemView);
    }

    public void bindPosition(int position) {
        this.position = position;
    }
}
