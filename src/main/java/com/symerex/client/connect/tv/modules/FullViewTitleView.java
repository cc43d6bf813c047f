/*
 * A title view that shows either a text title or an image icon in the same slot. Leanback titles
 * go through the inner adapter. loadIcon hides the text and starts a Fresco load whose listener,
 * on failure, calls showTextTitle with the fallback text, which shows the text again and hides the
 * icon. The two-argument constructor finds the icon view, and loadIcon finds it again, so icon
 * loading works with either constructor.
 */
package com.symerex.client.connect.tv.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.TitleViewAdapter;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.util.StringUtils;

/**
 * Title view for the full view screen, showing either a text title or an icon
 */
public class FullViewTitleView extends FrameLayout implements TitleViewAdapter.Provider {
    public final TextView titleView;
    public final FullViewTitleAdapter adapter = new FullViewTitleAdapter();
    public SimpleDraweeView iconView;

    public FullViewTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.full_view_title, this, true);
        setId(R.id.browse_title_group);

        titleView = (TextView) findViewById(R.id.primary_page_title);
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return getViewAdapter();
    }

    public FullViewTitleAdapter getViewAdapter() {
        return adapter;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public FullViewTitleView(Context context, boolean useIcon) {
        this(context);
        iconView = (SimpleDraweeView) findViewById(R.id.title_view_icon);
        // Without useIcon the icon view is still looked up, but its visibility is left as the
        // layout defines it.
        if (useIcon) {
            iconView.setVisibility(VISIBLE);
        }
        // setPadding takes raw pixels, so this 35 is not scaled by screen density, unlike the
        // resource-based paddings elsewhere.
        titleView.setPadding(35, 0, 0, 0);
    }

    public final class FullViewTitleAdapter extends TitleViewAdapter {

        @Override
        public final View getSearchAffordanceView() {
            return null;
        }

        @Override
        public final void setTitle(CharSequence title) {
            // Only null is ignored; an empty string is applied and clears the text.
            if (title != null) {
                FullViewTitleView.this.setTitle(title.toString());
            }
        }

        public final void loadIcon(String url, String key, String text) {
            // The text is hidden before the load starts. After a failure it returns only if the
            // fallback text is non-empty.
            titleView.setVisibility(GONE);
            // This lookup sets iconView even on an instance built with the one-argument
            // constructor.
            iconView = (SimpleDraweeView) findViewById(R.id.title_view_icon);

            // falls back to the text title when the icon fails to load
            IconLoadListener listener = new IconLoadListener(text);
            FrescoImage.Builder builder = new FrescoImage.Builder(iconView);
            // The URL is passed as the builder's id and the key as its format. The icon's size
            // comes from the title_view_icon dimensions.
            builder.id = url;
            builder.format = key;
            builder.setDimensionsFromResources(R.dimen.title_view_icon_width, R.dimen.title_view_icon_height);
            builder.controllerListener = listener;
            builder.load();

            // The icon is made visible at once, before the asynchronous load has finished or
            // failed.
            iconView.setVisibility(VISIBLE);
        }

        public final void showTextTitle(String title) {
            setTitle(title);
            titleView.setVisibility(VISIBLE);
            // iconView is null until the two-argument constructor or loadIcon has run, hence the
            // check.
            if (iconView != null) {
                iconView.setVisibility(GONE);
            }
        }
    }

    public final class IconLoadListener extends BaseControllerListener {
        public final String fallbackTitle;

        public IconLoadListener(String fallback) {
            fallbackTitle = fallback;
        }

        @Override
        public final void onFailure(String id, Throwable throwable) {
            // The base listener is notified first, then the text fallback is applied.
            super.onFailure(id, throwable);
            // A null or empty fallback leaves the text hidden and the icon view as it was.
            if (StringUtils.isNotEmpty(fallbackTitle)) {
                adapter.showTextTitle(fallbackTitle);
            }
        }
    }
}
