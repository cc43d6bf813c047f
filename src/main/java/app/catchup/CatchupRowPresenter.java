/*
 * Presents each catchup row as a channel logo, an optional channel number and a separator beside a
 * right-to-left scrolling list of programs. Rows hide themselves and drop focus while their
 * loader's adapter is empty, and a data observer registered at bind time rechecks this on every
 * adapter change. Selecting a program reports its position and the row to an optional listener,
 * and shows a fade overlay from the third item on. Bind registers the observer and selection
 * listener, and unbind removes both.
 */
package app.catchup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.GridLayoutManager;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AirDateCalculator;
import app.callbacks.StringJoiner;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ImageData;

import java.util.ArrayList;

public final class CatchupRowPresenter extends ListRowPresenter {
    /**
     * Optional; when set, it receives the selected child's position and the row on every
     * selection.
     */
    public rx.functions.Action2<Integer, CatchupItem> clickListener;

    @Override
    public final RowPresenter.ViewHolder createRowViewHolder(final ViewGroup parent) {
        // The custom layout wraps the standard row: super builds its list inside the layout's
        // container, and the wrapper holder reuses that list's grid view.
        ViewGroup rowView = (ViewGroup) StringJoiner.inflate(parent, R.layout.tv_catchup_row, parent, false);
        ViewGroup userContainer = rowView.findViewById(R.id.list_row_presenter_container);

        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) super.createRowViewHolder(userContainer);

        userContainer.addView(vh.view);

        return new CatchupViewHolder(rowView, vh, this);
    }

    @Override
    public final void onBindRowViewHolder(final RowPresenter.ViewHolder pvh, final Object item) {
        // Super binds the program items first; the rest fills in the channel header.
        super.onBindRowViewHolder(pvh, item);
        CatchupViewHolder cvh = (CatchupViewHolder) pvh;
        CatchupItem cci = (CatchupItem) item;

        EpgChannel ch = cci.channel;
        // The logo is loaded from the channel's thumbnail at the guide's logo size, with logo
        // aspect.
        final FrescoImage.Builder logoLoader = new FrescoImage.Builder(cvh.thumbView);

        logoLoader.applyImageData(
                new ImageData(
                        ch.thumbnailId,
                        ch.thumbnailFormats,
                        "thumbnail"));
        logoLoader.setDimensionsFromIntegers(
                R.integer.epg_channel_logo_width,
                R.integer.epg_channel_logo_height);
        logoLoader.aspect = FrescoImage.ImageAspect.LOGO;
        logoLoader.load();

        // Channel numbers are written only when the feature flag is on.
        if (FeatureFlags.getShowChannelNumbers()) {
            cvh.indexText.setText(AirDateCalculator.formatChannelNumber(cci.channel));
        }

        bindRowVisibility(cci, cvh);

        // Re-evaluate the row's visibility whenever the row adapter changes.
        cci.row.adapter.registerObserver(cvh.dataObserver);

        // Each bind adds the listener and each unbind removes it, so a recycled holder never
        // carries two.
        cvh.getGridView().addOnChildViewHolderSelectedListener(cvh.scrollListener);
    }

    @Override
    public final void onUnbindRowViewHolder(final RowPresenter.ViewHolder pvh) {
        CatchupViewHolder cvh = (CatchupViewHolder) pvh;
        // The row object is read before super unbinds, because the observer must come off the same
        // adapter it was registered on.
        CatchupItem cci = (CatchupItem) cvh.getRowObject();

        cci.row.adapter.unregisterObserver(cvh.dataObserver);

        cvh.getGridView().removeOnChildViewHolderSelectedListener(cvh.scrollListener);

        super.onUnbindRowViewHolder(pvh);
    }

    @Override
    public final int getRecycledPoolSize(final Presenter parent) {
        // Allows five recycled views for each item presenter in the shared pool.
        return 5;
    }

    /**
     * A row is shown and focusable only while its loader holds at least one item. An empty adapter
     * makes the header, list and separator GONE, so the row takes no space and no focus.
     */
    public static void bindRowVisibility(final CatchupItem item, final CatchupViewHolder holder) {
        int size = item.row.adapter.size();
        boolean isVisible = (size > 0);

        int visibility = isVisible ? View.VISIBLE : View.GONE;
        holder.listContainer.setVisibility(visibility);

        holder.thumbView.setVisibility(visibility);
        holder.indexText.setVisibility(visibility);
        holder.separatorView.setVisibility(visibility);

        holder.view.setVisibility(visibility);
        holder.view.setFocusable(isVisible);
    }

    public final class CatchupViewHolder extends ListRowPresenter.ViewHolder {
        public final SimpleDraweeView thumbView;
        public final TextView indexText;
        public final ViewGroup listContainer;
        public final View separatorView;
        public final View fadeOverlay;

        public final SimpleInlineContainer inlineContainer;
        /**
         * Fires on any adapter change, so a row that fills after binding becomes visible.
         */
        public final ObjectAdapter.DataObserver dataObserver = new ObjectAdapter.DataObserver() {
            @Override
            public void onChanged() {
                CatchupItem item = (CatchupItem) CatchupViewHolder.this.getRowObject();
                CatchupRowPresenter.bindRowVisibility(item,
                        CatchupViewHolder.this);
            }
        };

        public final OnChildViewHolderSelectedListener scrollListener = new OnChildViewHolderSelectedListener() {
            // newState carries the selected child's position as leanback passes it; positions 0
            // and 1 hide the fade overlay, and 2 or more show it.
            public void onChildViewHolderSelected(RecyclerView parent,
                          RecyclerView.ViewHolder state, int newState, int offset) {

                if (clickListener != null) {
                    final CatchupItem item = (CatchupItem) getRowObject();
                    clickListener.call(newState, item);
                }
                fadeOverlay.setVisibility((newState >= 2) ? View.VISIBLE : View.GONE);
            }
        };

        public CatchupViewHolder(final ViewGroup rowView, final ListRowPresenter.ViewHolder rowVh,
                                 final ListRowPresenter presenter) {
            super(rowView, rowVh.getGridView(), presenter);

            // Programs scroll right to left within the row.
            getGridView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            listContainer = rowView.findViewById(R.id.list_row_presenter_container);

            thumbView = rowView.findViewById(R.id.channel_thumb);
            indexText = rowView.findViewById(R.id.channel_index);
            fadeOverlay = rowView.findViewById(R.id.fade_overlay);
            separatorView = rowView.findViewById(R.id.separator);

            // An inline container is placed in the row's injection slot with a negative top margin
            // for the catchup layout.
            inlineContainer = new SimpleInlineContainer(rowView.getContext());
            ViewGroup injectionContainer = rowView.findViewById(R.id
                    .inline_injection_container);
            injectionContainer.addView(inlineContainer.getView());

            inlineContainer.setNegativeTopMargin(R.dimen.tv_inline_negative_top_padding_catchup);
        }
    }
}
