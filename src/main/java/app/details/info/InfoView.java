/*
 * Extends ItemViewHolder with a subtitle text view, for binders that fill a subtitle line.
 */
package app.details.info;

import android.widget.TextView;

public interface InfoView extends ItemViewHolder {
    TextView getSubtitleView();
}
