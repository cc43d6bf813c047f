/*
 * Presents the lazy-loading spinner item. Each view holder inflates tv_lazy_spinner, and binding a
 * LazyLoadingItem with a positive lazyHeight sets the spinner view to that height. Other items, or
 * a zero or negative height, leave the spinner's params untouched.
 */
package app.tv.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;

import app.callbacks.StringJoiner;
import app.tv.episodes.LazyLoadingItem;

import com.arvigwifi.tv.platform.R;

public final class SpinnerPresenter extends Presenter {
    public final int lazyHeight;

    public SpinnerPresenter(int height) {
        this.lazyHeight = height;
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        int i = this.lazyHeight;
        // The spinner view's parent must be a RelativeLayout, since its params are cast to
        // RelativeLayout.LayoutParams; setting them back is what makes the new height take effect.
        if (i > 0 && (item instanceof LazyLoadingItem)) {
            View findViewById = viewHolder.view.findViewById(R.id.spinner_lazy);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById.getLayoutParams();
            layoutParams.height = i;
            layoutParams.addRule(13, -1);
            layoutParams.addRule(17);
            findViewById.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new Presenter.ViewHolder(StringJoiner.inflate(viewGroup, R.layout.tv_lazy_spinner, viewGroup, false));
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
