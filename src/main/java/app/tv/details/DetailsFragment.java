/*
 * Base for TV details screens. A child VerticalGridFragment shows rows built with a subclass's
 * presenter selector, and this fragment listens to that grid's selections and clicks. Selection
 * tracks the current content and, on inline rows, drives the inline info module; a click on
 * content in an inline row tells the module to show that item. The record key acts on the current
 * content through a handler made once, and the back key hides loading and releases the recording
 * helper. Subclasses supply the presenters, the content resolution and the module callbacks.
 */
package app.tv.details;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;

import app.content.PlaybackContent;
import app.content.StringFlagHolder;
import app.tv.episodes.ContentClickListener;
import app.tv.ui.InlinePresenter;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.modules.InlineInfoModule;
import com.symerex.client.connect.tv.modules.PresenterFactory;
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor;
import com.symerex.client.connect.tv.settings.recording.TVRemoteRecordingActionHandler;

import presenters.LeanbackPresenters;

import inputmethod.CallbackDispatcher;

public abstract class DetailsFragment extends BaseMenuFragment implements BaseOnItemViewSelectedListener, BaseOnItemViewClickedListener {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Set only in onViewCreated, when the child grid fragment is first added; getActionAdapter
     * returns it.
     */
    public ObjectAdapter detailsAdapter;
    public InlineInfoModule detailsModule;
    public String refId;
    public String refType;
    public String sharedId;
    public String network;
    public ContentData.Type contentType;
    public RecordingKeyInterceptor recordingHelper;
    public VerticalGridFragment detailsRowFragment;
    /**
     * Last content reported by onItemSelected. While it is null, the record key falls through to
     * the base handler.
     */
    public ContentData currentContent;
    public ContentClickListener listener;
    /**
     * Row of the last clicked content, set only when that row is a ListRow.
     */
    public ListRow selectedItem;
    /** The handler of the record key on this screen, made on first use. */
    private TVRemoteRecordingActionHandler recordingActionHandler;

    public abstract PresenterSelector createRowPresenter();

    /**
     * Returns a new ArrayObjectAdapter around the subclass's presenter selector on each call.
     */
    public ObjectAdapter createDetailsAdapter() {
        PresenterSelector presenter = createRowPresenter();
        LeanbackPresenters.checkNotNull(presenter);
        return new androidx.leanback.widget.ArrayObjectAdapter(presenter);
    }

    public abstract ContentData resolveContent(ContentData content);

    public abstract PresenterFactory.BaseCallbacks createModuleFactory();

    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        // Back is never consumed here: after hiding loading and releasing the recording helper,
        // the event still goes to the base handler. The cast requires contentHost to be a
        // TvMainFragment.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((TvMainFragment) contentHost).hideLoading();
            if (recordingHelper != null) {
                recordingHelper.release();
            }
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD) {
            if (currentContent != null) {
                // The handler keeps the menuHost and contentHost it was first made with.
                if (recordingActionHandler == null) {
                    recordingActionHandler = new TVRemoteRecordingActionHandler(getContext(), menuHost, contentHost);
                }
                recordingActionHandler.resolveAndHandleRecordingAction(currentContent, null);
                // The event is consumed only when there is current content; otherwise the record
                // key reaches the base handler.
                return true;
            }
        }
        return super.handleKeyEvent(e);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_simple_details_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the reference fields stay null, and so does contentType.
        if (getArguments() != null) {
            refId = getArguments().getString("refid");
            refType = getArguments().getString("reftype");
            sharedId = getArguments().getString("sharedid");
            // Stored as an ordinal: a missing key reads as 0, the first Type constant, and a value
            // outside the enum's range throws.
            contentType = ContentData.Type.values()[getArguments().getInt("contenttype")];
            network = getArguments().getString("network");
        }
        listener = new CallbackDispatcher(this, 19);
        recordingHelper = new RecordingKeyInterceptor(contentHost, menuHost);
        // Calls the subclass's createModuleFactory during onCreate, before any view exists.
        detailsModule = PresenterFactory.createPresenter(menuHost, contentHost, createModuleFactory());
    }

    @Override
    @SuppressLint("CommitTransaction")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final FragmentManager fragmentManager = getChildFragmentManager();

        // The tag lookup keeps a grid fragment that is already attached, such as one restored with
        // the activity, instead of adding a second. Only a fresh add builds the adapter and
        // registers this fragment for clicks and selections.
        if (fragmentManager.findFragmentByTag("DetailsRowFragment") == null) {
            detailsRowFragment = new VerticalGridFragment();
            detailsAdapter = createDetailsAdapter();
            detailsRowFragment.setAdapter(detailsAdapter);
            detailsRowFragment.setOnItemViewClickedListener(this);
            detailsRowFragment.setOnItemViewSelectedListener(this);

            final androidx.fragment.app.FragmentTransaction tv = fragmentManager.beginTransaction();
            int container = R.id.vod_details_fragment_container;
            tv.replace(container, detailsRowFragment, "DetailsRowFragment");
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // at the cost that the change may be lost on restore.
            tv.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (recordingHelper != null) {
            recordingHelper.release();
        }
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder holder, Object item, RowPresenter.ViewHolder rowHolder, Object row) {
        ContentData selectedContent = null;
        if (item instanceof ContentData) {
            selectedContent = (ContentData) item;
        } else if (row instanceof PlaybackContent) {
            selectedContent = ((PlaybackContent) row).getContent();
        }

        if (selectedContent != null) {
            currentContent = selectedContent;

            // On inline rows, the item becomes clickable again after a click disabled it, and the
            // module is told that focus has moved.
            if (rowHolder instanceof InlinePresenter.InlineViewHolder) {
                holder.view.setClickable(true);
                detailsModule.onFocusChanged();
            }
            // Selecting an item whose id equals the module's currentItemId is handled as a click
            // on it; the content's id must be non-null.
            if (selectedContent.id.equals(detailsModule.currentItemId)) {
                onItemClicked(holder, selectedContent, rowHolder, row);
            }
        } else {
            // Items that are neither content nor inside a PlaybackContent row hide the inline
            // info.
            detailsModule.hideInfo();
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder holder, Object item, RowPresenter.ViewHolder rowHolder, Object row) {
        if (item instanceof ContentData) {
            ContentData selectedContent = (ContentData) item;

            // Disabled on every content click; onItemSelected turns it back on for inline rows.
            holder.view.setClickable(false);

            if (row instanceof ListRow) {
                selectedItem = (ListRow) row;
            }

            if (rowHolder instanceof InlinePresenter.InlineViewHolder) {
                SimpleInlineContainer inlineContainer =
                        ((InlinePresenter.InlineViewHolder) rowHolder).inlineContainer;
                // Only inline rows show info; the network read from the arguments is passed along
                // in a StringFlagHolder.
                detailsModule.scheduleShow(inlineContainer, selectedContent, holder.view, new StringFlagHolder(network));
            }
        }
    }

    /** Loads the screen's details again; a refresh broadcast asks for it. */
    public void onLoadContent() {
    }

    @Override
    public void onRefreshReceived() {
        // A refresh only runs onLoadContent, which does nothing unless a subclass overrides it.
        onLoadContent();
    }

    /** The host playback started from this screen plays in. */
    public com.symerex.client.connect.tv.ContentHost getLaunchSource() {
        return contentHost;
    }

    /** What the content info screen shows for the content: the content this screen resolves it to. */
    public ContentData createContentInfo(ContentData content) {
        return resolveContent(content);
    }

    /** The adapter of the screen's rows, its action buttons among them. */
    public ObjectAdapter getActionAdapter() {
        return detailsAdapter;
    }

    /** The page name reported for analytics; details screens name none unless they override it. */
    public String getPageName() {
        return null;
    }
}
