/*
 * Adapts RecyclerView's scroll-state callback to a one-argument method, so subclasses see only the
 * new state.
 */
package widgets;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView scroll listener that only cares about the scroll state (idle, dragging,
 * settling), e.g. to pause image loading while a list scrolls.
 */
public abstract class ScrollStateListener extends RecyclerView.OnScrollListener {

    /**
     * Final, so subclasses cannot override this variant; the RecyclerView argument is dropped and
     * every state change is forwarded.
     */
    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        onScrollStateChanged(newState);
    }

    /** The new state: RecyclerView.SCROLL_STATE_IDLE (0), _DRAGGING (1) or _SETTLING (2). */
    public abstract void onScrollStateChanged(int newState);
}
