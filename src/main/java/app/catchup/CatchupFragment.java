/*
 * A leanback rows screen showing one row of catchup programs per channel, each row a CatchupItem
 * in rowsAdapter. setupRowsAndLoad creates the adapter once and builds a CatchupPagingLoader over
 * channelList, the current time, the selected channel and the tile presenters, then asks it for
 * the default row. onStart and unhiding both run that load. Hiding clears the rows and the
 * remembered tile, and onStop cancels the loader's subscription. The item-selected listener set in
 * onViewCreated keeps selectedProgram, selectedContent and lastSelectedPosition current, asks the
 * loader for more when the focused row changes, fills referrer info for logging, and lets the
 * InlineInfoModule show info unless previewStopped is set.
 */
package app.catchup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ItemAlignmentFacet;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo;
import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.symerex.client.connect.core.ui.GridScrollHelper;
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.modules.InlineInfoModule;
import com.symerex.client.connect.tv.modules.PresenterFactory;
import com.symerex.client.util.TimeUtils;

import java.util.HashMap;
import java.util.List;

import app.tv.episodes.LazyLoadingItem;
import java.util.Objects;
import app.tv.ui.SpinnerPresenter;
import app.tv.catchup.CatchupTilePresenter;

public final class CatchupFragment extends RowsSupportFragment {

    /**
     * Row index passed to loadMoreIfNeeded each time a new loader is built.
     */
    public static final int DEFAULT_ROW = 0;

    /**
     * Holds one CatchupItem per channel; it is created once and then reused, and it is emptied
     * when the fragment is hidden.
     */
    public ArrayObjectAdapter rowsAdapter;
    public CatchupPagingLoader programLoader;
    public List channelList;
    public CatchupRowPresenter rowPresenter;
    public ClassPresenterSelector presenterSelector;
    public Handler handler;
    /**
     * Channel whose row should take focus. It is set from the handed-on content, from focusProgram
     * and from each change of row.
     */
    public EpgChannel selectedProgram;
    public InlineInfoModule previewModule;
    public MenuHost menuNavigator;
    public ContentHost tvController;
    public LocalizedTextView emptyMessageView;
    /**
     * Tile position in the focused row that is kept for restoring focus. The value -1 means there
     * is nothing to restore, and it also makes setupRowsAndLoad build a fresh loader.
     * DeferredAction sets it back to -1 once it has restored the position.
     */
    public int lastSelectedPosition = -1;

    public final GridScrollHelper viewHelper = new GridScrollHelper();
    public final ReferrerInfo referrerInfo = new ReferrerInfo();
    public boolean hasPendingSelection;
    /**
     * The selected tile when it is ContentData. It is null for any other item, such as a
     * LazyLoadingItem placeholder.
     */
    public ContentData selectedContent;

    // Falls back to the last row when no row matches the selected channel.
    public final int findFocusedProgramIndex() {
        // The rows are taken to be ordered by channel number. An exact number match returns that
        // row, and the first higher number returns the row before it. For example, rows 2, 5 and 9
        // with selected number 6 give index 1 (channel 5). A number of -1 matches by channelId
        // instead. When rows exist, selectedProgram must not be null.
        for (int i = 0; i < this.rowsAdapter.size(); i++) {
            CatchupItem catchupItem = (CatchupItem) rowsAdapter.get(i);
            long number = selectedProgram.channelNumber;
            if (number == -1) {
                if (catchupItem.channel.channelId.equals(selectedProgram.channelId)) return i;
            } else if (catchupItem.channel.channelNumber == number) return i;
            else if (catchupItem.channel.channelNumber > number) return Math.max(0, i - 1);
        }
        // This is also reached on an empty adapter, which gives -1.
        return rowsAdapter.size() - 1;
    }

    public final void focusProgram(EpgChannel epgChannel) {
        // A null argument keeps the channel already selected.
        if (epgChannel != null) this.selectedProgram = epgChannel;
        int focusedIndex = findFocusedProgramIndex();
        VerticalGridView verticalGridView = getVerticalGridView();
        if (verticalGridView != null) {
            verticalGridView.requestFocus();
            verticalGridView.setSelectedPosition(focusedIndex);
            // The view holder is null when the row is not laid out; then only the row is selected
            // and the tile position is left as it is.
            ListRowPresenter.ViewHolder viewHolder = (CatchupRowPresenter.CatchupViewHolder) getRowViewHolder(focusedIndex);
            if (viewHolder != null) {
                viewHolder.getGridView().setSelectedPosition(0);
            }
        }
    }

    /**
     * Set while the guide's overlay covers this screen: the preview stops and does not come back
     * until it is cleared.
     */
    public boolean previewStopped;

    public final boolean getStopPreview() {
        return previewStopped;
    }

    /**
     * Setting true hides any visible inline info at once. Setting false shows nothing by itself;
     * it only lets the next selection show the info again.
     */
    public final void setStopPreview(boolean stop) {
        previewStopped = stop;
        if (stop && previewModule != null) stopPreview();
    }

    /** The row that has focus, as the guide asks for it (-1 when none). */
    public final int getSelectedRowIndex() {
        return getSelectedPosition();
    }

    /** BACK while a tile's inline info shows closes it and consumes the key, as on the details screens. */
    public final boolean onRemoteKeyReceived(android.view.KeyEvent event) {
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK && previewModule != null && previewModule.isInfoVisible()) {
            previewModule.focusAnchor();
            previewModule.hideInfo();
            return true;
        }
        return false;
    }

    public final void stopPreview() {
        // previewModule must not be null here; setStopPreview checks this before calling.
        if (this.previewModule.isInfoVisible()) {
            this.previewModule.onFocusChanged();
            this.previewModule.hideInfo();
        }
    }

    public final void setupRowsAndLoad() {
        if (this.rowsAdapter == null) {
            CatchupRowPresenter catchupRowPresenter = rowPresenter;
            // rowPresenter comes from onCreate, so calling this before onCreate throws
            // NullPointerException.
            Objects.requireNonNull(catchupRowPresenter);
            rowsAdapter = new ArrayObjectAdapter(catchupRowPresenter);
            setAdapter(this.rowsAdapter);
        }
        // A new loader is built when none exists or no tile position is waiting to be restored;
        // otherwise the existing rows are kept.
        // The channel the guide hands on (selectedContent) is the one the rows start from.
        if (selectedContent != null && selectedContent.epgChannel != null) selectedProgram = selectedContent.epgChannel;
        // With the handed-on channel set above, a kept loader and a pending tile position skip
        // reloading, so the loading indicator is hidden straight away.
        if (programLoader == null || lastSelectedPosition == -1) {
            ((TvMainFragment) tvController).showLoading();
            // The reference time is taken now, so each rebuild anchors its programs to the moment
            // the screen is shown again.
            programLoader = new CatchupPagingLoader(getContext(), channelList, TimeUtils.nowSeconds(), rowsAdapter, selectedProgram, presenterSelector, new ProgramLoadListener());
            programLoader.loadMoreIfNeeded(DEFAULT_ROW);
            return;
        }
        ((TvMainFragment) this.tvController).hideLoading();
    }

    /** The tile position in the selected row to focus again once a page is in (-1: none). */
    public final int getFocusPosition() {
        return lastSelectedPosition;
    }

    /**
     * Page callback given to each new loader. Through getFragment it leads back to this fragment,
     * which DeferredAction kind 0 uses to restore the tile position.
     */
    public final class ProgramLoadListener implements CatchupPagingLoader.PageCallback {

        public boolean isActive = true;

        public final CatchupFragment getFragment() {
            return CatchupFragment.this;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The interceptor captures tvController and menuNavigator as they are now, so both must be
        // assigned before onCreate runs.
        RecordingKeyInterceptor listener = new RecordingKeyInterceptor(this.tvController, this.menuNavigator);
        // Presenters are built only once. If rowPresenter is already set, the existing
        // presenterSelector is kept as well.
        if (this.rowPresenter == null) {
            CatchupRowPresenter catchupRowPresenter = new CatchupRowPresenter();
            rowPresenter = catchupRowPresenter;
            catchupRowPresenter.setHeaderPresenter(null);
            ItemAlignmentFacet alignmentFacet = new ItemAlignmentFacet();
            ItemAlignmentFacet.ItemAlignmentDef alignment = new ItemAlignmentFacet.ItemAlignmentDef();
            // The vertical grid aligns each row on the midpoint of its catchup_row view.
            alignment.setItemAlignmentViewId(R.id.catchup_row);
            alignment.setItemAlignmentOffsetPercent(50.0f);
            alignmentFacet.setAlignmentDefs(new ItemAlignmentFacet.ItemAlignmentDef[]{alignment});
            catchupRowPresenter.setFacet(ItemAlignmentFacet.class, alignmentFacet);
            rowPresenter.clickListener = (position, item) -> item.row.loadMoreIfNeeded(position);
            this.presenterSelector = new ClassPresenterSelector();
            CatchupTilePresenter catchupTilePresenter = new CatchupTilePresenter();
            catchupTilePresenter.recordingActions = listener;
            this.presenterSelector.addClassPresenter(ContentData.class, catchupTilePresenter);
            // Placeholder items render as spinners given the catchup tile height.
            this.presenterSelector.addClassPresenter(LazyLoadingItem.class, new SpinnerPresenter((int) getResources().getDimension(R.dimen.tv_catchup_tile_height)));
        }
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The empty-programs message is added to the parent container, not to the fragment's own
        // view, so viewGroup must not be null.
        this.emptyMessageView = new LocalizedTextView(getContext());
        emptyMessageView.setText(getResources().getText(R.string.no_programs_available_message));
        emptyMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        float dimension = getResources().getDimension(R.dimen.replay_no_programs_text_size);
        this.emptyMessageView.setTextSize(dimension);
        this.emptyMessageView.setFocusable(false);
        // Hidden until a load reports no programs.
        this.emptyMessageView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The message is centered in the parent.
        layoutParams.gravity = Gravity.CENTER;
        viewGroup.addView(this.emptyMessageView, layoutParams);
        return onCreateView;
    }

    @Override // androidx.leanback.app.RowsSupportFragment, androidx.fragment.app.Fragment
    public final void onDestroyView() {
        // Resumes image loading in case ScrollPauseListener left the pipeline paused mid-scroll
        // when the view goes away.
        Fresco.getImagePipeline().resume();
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onHiddenChanged(boolean z) {
        // Hiding drops every row and resets lastSelectedPosition to -1. Showing again therefore
        // goes through setupRowsAndLoad and always builds a new loader.
        if (z) {
            InlineInfoModule inlineInfoModule = this.previewModule;
            if (inlineInfoModule != null && inlineInfoModule.isInfoVisible()) {
                this.previewModule.onFocusChanged();
                this.previewModule.hideInfo();
            }
            rowsAdapter.clear();
            lastSelectedPosition = -1;
            emptyMessageView.setVisibility(View.GONE);
            ((TvMainFragment) this.tvController).hideLoading();
        } else {
            setupRowsAndLoad();
        }
        super.onHiddenChanged(z);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        setupRowsAndLoad();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        super.onStop();
        // programLoader is null until the first setupRowsAndLoad.
        if (programLoader != null) programLoader.cancelSubscription();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        VerticalGridView verticalGridView = getVerticalGridView();
        if (verticalGridView != null) {
            verticalGridView.setPadding(verticalGridView.getPaddingLeft(), verticalGridView.getPaddingTop(), verticalGridView.getPaddingRight(), 0);
            verticalGridView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            verticalGridView.setAnimateChildLayout(false);
            // Pauses image loading while the rows scroll.
            verticalGridView.addOnScrollListener(new ScrollPauseListener());
        }
        // The preview module is created once and kept across view re-creation; its callbacks go to
        // a CatchupSelectionListener.
        if (previewModule == null) {
            previewModule = PresenterFactory.createPresenter(menuNavigator, tvController,
                    new CatchupSelectionListener(this));
        }
        setOnItemViewSelectedListener(new BaseOnItemViewSelectedListener() {

            // Row of the previous selection, -1 before the first. The referrer row position below
            // is taken from it before it is updated at the end.
            public int lastRow = -1;

            @Override // androidx.leanback.widget.BaseOnItemViewSelectedListener
            public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object rowObject) {
                Row row = (Row) rowObject;
                CatchupFragment fragment = CatchupFragment.this;
                int n = fragment.getSelectedPosition();
                String r = ContentInfo.ReferrerCategoryType.IN_APP.getValue();
                ReferrerInfo info = fragment.referrerInfo;
                info.ReferrerCategory = r;
                info.ReferrerRowPosition = String.valueOf(this.lastRow + 1);
                // Runs only when the focused row changes. Moving between tiles in the same row
                // skips the row-level work.
                if (this.lastRow != n) {
                    EventLogger.getInstance().logVerbose("b", "Row selected: row position {}, row {}", n, row);
                    fragment.programLoader.loadMoreIfNeeded(n);
                    // Every adapter entry is expected to be a CatchupItem.
                    EpgChannel epgChannel = ((CatchupItem) fragment.rowsAdapter.get(n)).channel;
                    fragment.selectedProgram = epgChannel;
                    if (epgChannel != null) info.ReferrerSourceTitle = epgChannel.channelName;
                }
                if (itemViewHolder != null) fragment.previewModule.onFocusChanged();
                if (item instanceof ContentData) fragment.selectedContent = (ContentData) item;
                else fragment.selectedContent = null;
                ContentData data = fragment.selectedContent;
                if (data != null && itemViewHolder != null) {
                    // Info reappears only for the item the module already tracks as currentItemId,
                    // and only while the preview is not stopped.
                    if (!fragment.previewStopped && data.id.equals(fragment.previewModule.currentItemId)) {
                        fragment.previewModule.showInfo(((CatchupRowPresenter.CatchupViewHolder) rowViewHolder).inlineContainer, fragment.selectedContent, itemViewHolder.view);
                    }
                }
                lastRow = n;
                int selectedPosition = ((CatchupRowPresenter.CatchupViewHolder) rowViewHolder).getGridView().getSelectedPosition();
                // Position 0 is never stored. For example, moving from tile 3 back to tile 0
                // leaves lastSelectedPosition at 3.
                if (selectedPosition > 0) fragment.lastSelectedPosition = selectedPosition;
                info.ReferrerSourceListItemPosition = String.valueOf(selectedPosition + 1);
                // The logger's global referrer info is refreshed on every selection.
                EventLogger.getInstance().referrerInfo.fillWith(info);
            }
        });
        setOnItemViewClickedListener(new ItemClickListener(this, 0));
    }
}
