/*
 * A leanback fragment that is the base for one series' recording list. onCreate builds the episode
 * model from the series given to setContentData and the app's dependency graph, together with the
 * action handler and the row presenter. onCreateView then inflates the layout, connects the grid
 * to the rows through an ItemBridgeAdapter and sends the action button's clicks to onActionClick.
 * Subclasses fill adapter, call updateListState to switch between the rows and the empty text, and
 * override onRefresh, which refreshRecordingState calls after an action.
 */
package symerex.dalnovik;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.settings.recording.RecordingItemPresenter;
import com.symerex.client.connect.tv.settings.recording.TVRemoteRecordingActionHandler;

import java.util.ArrayList;
import java.util.List;

import app.di.DependencyComponent;

/**
 * Base of the TV screens that list one series' recordings (recorded or scheduled episodes): a
 * title, a header, the episode rows, an action button and an empty-state message. The rows are
 * the series' episodes as the model loads them; subclasses load and fill them.
 */
public abstract class RecordingDetail extends BaseMenuFragment {
    public RecordingActionHandler actionHandler;
    public SeriesEpisodeRecordingsModel model;
    public String seriesTitle;
    public ContentHost mainFragment;
    public MenuHost menu;
    public List<ContentData> episodes = new ArrayList<>();
    public final EpisodeRows adapter = new EpisodeRows();
    public TextView titleView;
    public View headerView;
    public View sectionHeader;
    public View sectionFooter;
    public VerticalGridView listView;
    public TextView emptyText;
    public View actionButton;
    /** Which list the screen shows: 1 scheduled, 2 recorded. */
    public int screenType;
    /** Told of each recording action's result on a row or on the action button. */
    public RecordingCallback callback;
    /** True once the screen was left, so the next resume comes back to it. */
    public boolean returning;
    public boolean loadingEpisodes;

    /** The episode rows; getCount is the number of rows shown. */
    public static final class EpisodeRows extends ArrayObjectAdapter {
        public int getCount() {
            return size();
        }
    }

    public abstract String getScreenTag();

    public abstract void updateTitle();

    /** Reloads the list after a recording action changed it. */
    public void onRefresh() {
    }

    /** The action button's click; the recorded screen sets its own listener instead. */
    public void onActionClick() {
    }

    /** The series whose recordings the screen lists; set before the screen is shown. */
    public final void setContentData(ContentData data) {
        // contentData is a field of the base fragment that onCreate reads, so this must be called
        // before onCreate, or the model and title stay null.
        contentData = data;
    }

    /** A recording action ended: the list is loaded again. */
    public final void refreshRecordingState() {
        onRefresh();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // contentHost and menuHost come from the base fragment and are copied here before the
        // handler and presenter below use them.
        mainFragment = contentHost;
        menu = menuHost;
        ContentData content = contentData;
        DependencyComponent dependencies = (DependencyComponent) AppManager.dependencies;
        // Without series data, model and seriesTitle stay null, but the handler and the presenter
        // are still created.
        if (content != null) {
            seriesTitle = content.getSeriesName();
            model = new SeriesEpisodeRecordingsModel(content.getSeriesId(), dependencies.onDemandServiceProvider.get(),
                    dependencies.secondaryGuideApiProvider.get(), dependencies.getRecordingManager(), dependencies.getStringProvider());
        }
        TVRemoteRecordingActionHandler handler = new TVRemoteRecordingActionHandler(requireContext(), menu, mainFragment);
        actionHandler = handler;
        // callback is read at this point, so a subclass must set it before calling super.onCreate,
        // or the presenter keeps null.
        adapter.setPresenterSelector(new androidx.leanback.widget.SinglePresenterSelector(
                new RecordingItemPresenter(menu, mainFragment, handler, callback)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.tv_series_recording_details, container, false);
        titleView = view.findViewById(R.id.series_recording_title);
        headerView = view.findViewById(R.id.series_recording_header);
        sectionHeader = view.findViewById(R.id.series_recording_section_header);
        sectionFooter = view.findViewById(R.id.series_recording_section_footer);
        // findViewById returns null for an id the layout lacks, and the setAdapter and
        // setOnClickListener calls below would then throw.
        listView = view.findViewById(R.id.series_recording_list);
        emptyText = view.findViewById(R.id.series_recording_empty);
        actionButton = view.findViewById(R.id.series_recording_action);
        // The bridge adapter draws the rows with the presenter selector that onCreate set, and the
        // lifecycle runs onCreate earlier.
        listView.setAdapter(new ItemBridgeAdapter(adapter));
        actionButton.setOnClickListener(v -> onActionClick());
        // This runs after the views are found, so updateTitle can use titleView.
        updateTitle();
        return view;
    }

    /** The empty-state message shows in place of the rows, or the rows in place of it. */
    public final void setControlsVisible(boolean visible) {
        // Both views must exist, so call this only after onCreateView.
        emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /** Shows the rows when there are any, else the empty-state message. */
    public void updateListState() {
        // For example, zero rows passes true, which shows only the empty text, and three rows
        // passes false.
        setControlsVisible(adapter.getCount() == 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This is set on every stop, including the first, and nothing in this class clears it.
        returning = true;
    }
}
