/*
 * A leanback title view that inflates its own layout and takes the browse title group id, so a
 * browse fragment uses it as its title. Titles reach it through the inner adapter, which drops
 * empty titles and offers no search affordance. The two-argument constructor also looks up and
 * reveals the description line and indents the title.
 */
package com.symerex.client.connect.tv.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.TitleViewAdapter;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.util.StringUtils;

/**
* Title view for the filter app screen, with an optional description line
*/
public class FilterAppScreenTitleView extends FrameLayout implements TitleViewAdapter.Provider {
    public final TextView titleView;
    public final FilterAppScreenTitleAdapter adapter = new FilterAppScreenTitleAdapter();
    public TextView descriptionView;

    public FilterAppScreenTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.filter_app_screen_title_view, this, true);
        // Taking browse_title_group is what lets the hosting browse fragment find and manage this
        // view as its title.
        setId(R.id.browse_title_group);

        titleView = (TextView) findViewById(R.id.primary_page_title_text);
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return getViewAdapter();
    }

    public FilterAppScreenTitleAdapter getViewAdapter() {
        return adapter;
    }

    public void setSubtitle(String title) {
        // Requires an instance built with the two-argument constructor, the only place
        // descriptionView is assigned. The subtitle gets the same left padding as the title.
        descriptionView.setText(title);
        descriptionView.setPadding(getResources().getDimensionPixelSize(R.dimen.title_padding_left), 0, 0, 0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Runs the one-argument constructor first, so titleView already exists when it is padded here.
     */
    public FilterAppScreenTitleView(Context context, int index) {
        this(context);
        descriptionView = (TextView) findViewById(R.id.primary_page_title_text_description);
        descriptionView.setVisibility(VISIBLE);
        titleView.setPadding(getResources().getDimensionPixelSize(R.dimen.title_padding_left), 0, 0, 0);
    }

    public final class FilterAppScreenTitleAdapter extends TitleViewAdapter {

        @Override
        public final View getSearchAffordanceView() {
            // Returning null gives the browse fragment no search affordance to show or focus.
            return null;
        }

        @Override
        public final void setTitle(CharSequence title) {
            // Null and empty titles are skipped, so the previous text stays; for example,
            // setTitle("") leaves an earlier "Movies" in place.
            if (StringUtils.isNotEmpty(title)) {
                FilterAppScreenTitleView.this.setTitle(title.toString());
            }
        }
    }
}
