package app.tv.details;

import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.p0_2;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;

public final class AssetsOptionsHeaderPresenter extends p0_2 {

    public AssetsOptionsHeaderPresenter() {
        super(R.layout.tv_assets_options_header_layout, false);
    }

    @Override
    public final void b(l0_2.a_2 holder, Object item) {
        super.b(holder, item);

        // The header is made focusable only while favorites are enabled, presumably so focus can
        // reach the favorite control; otherwise the view's default focusability stays.
        if (AppManager.sessionHelper.getFavoritesManager().isEnabled()
        ) {
            holder.a.setFocusable(true);
        }
    }
}
