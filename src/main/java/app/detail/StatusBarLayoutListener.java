package app.detail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Runs once after the first layout pass. On a tall detail panel it switches the content to top
 * gravity.
 */
public final class StatusBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DetailContentHolder holder;
    public final Context context;

    public StatusBarLayoutListener(DetailContentHolder detailContentHolder, Context context) {
        this.holder = detailContentHolder;
        this.context = context;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        int i;
        // Removed first so that the layout change made below does not trigger this listener again.
        this.holder.contentInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        View view = this.holder.contentInfoLayout;
        int measuredHeight = view.getMeasuredHeight();
        int identifier = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, so the inset then counts as 0
        // pixels.
        if (identifier > 0) {
            i = this.context.getResources().getDimensionPixelSize(identifier);
        } else {
            i = 0;
        }
        // Pin the content to the top when it does not fit below the status bar
        if (measuredHeight - i >= this.context.getResources().getDisplayMetrics().heightPixels) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Gravity.TOP is only applied when the view's parent uses FrameLayout
            // params, otherwise the cast fails.
            layoutParams.gravity = Gravity.TOP;
            view.setLayoutParams(layoutParams);
        }
    }
}
