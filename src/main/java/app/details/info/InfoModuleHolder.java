package app.details.info;

import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shares the base views and adds a container, progress bar and genre view.
 */
public interface InfoModuleHolder extends ItemViewHolder {
    ViewGroup getContainerView();

    ProgressBar getProgressBar();

    TextView getGenreView();

    /** The "see more" link under the description; holders without one return null. */
    default TextView getSeeMoreView() {
        return null;
    }
}
