/*
 * Row header presenter with its own layout that makes the header view focusable when favorites are
 * enabled.
 */
package app.tv.details;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;

public final class AssetsOptionsHeaderPresenter extends RowHeaderPresenter {

    public AssetsOptionsHeaderPresenter() {
        super(R.layout.tv_assets_options_header_layout, false);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        super.onBindViewHolder(holder, item);

        // This only ever sets focusable to true and never back to false, so a view that is not
        // made focusable here keeps whatever state it already had.
        if (AppManager.sessionHelper.getFavoritesManager().isEnabled()
        ) {
            holder.view.setFocusable(true);
        }
    }
}
