package symerex.dalnovik;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.VerticalGridView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.settings.recording.RecordingItemPresenter;
import com.symerex.client.connect.tv.settings.recording.TVRemoteRecordingActionHandler;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.di.DependencyComponent;
import app.tv.ui.SingleContentRow;

/**
 * TV screen of one series' recordings (its recorded or its scheduled episodes): the series'
 * recordings model, the episodes as rows of a list, the screen title, an empty state, and an
 * action button for the series' recordings. The subclasses load the episodes and fill the list.
 */
public abstract class RecordingDetail extends BaseMenuFragment {

    /** The episode rows; the scheduled screen reads their count. */
    public static class EpisodeAdapter extends ArrayObjectAdapter {
        public EpisodeAdapter(PresenterSelector presenterSelector) {
            super(presenterSelector);
        }

        public int getCount() {
            return size();
        }
    }

    public SeriesEpisodeRecordingsModel model;
    public String seriesTitle;
    /** The content host the navigator set, as the screen's main fragment. */
    public ContentHost mainFragment;
    public List<ContentData> episodes = new ArrayList<>();
    public EpisodeAdapter adapter;
    public RecordingActionHandler actionHandler;
    /** Told of the result of a recording action taken on this screen. */
    public RecordingCallback callback;
    public int screenType;
    /** Set once the view was torn down, so a screen coming back loads its episodes again. */
    public boolean returning;
    public boolean loadingEpisodes;

    public TextView titleView;
    public TextView emptyText;
    public View headerView;
    public View actionButton;
    public View sectionHeader;
    public View sectionFooter;
    public VerticalGridView listView;

    public abstract String getScreenTag();

    public abstract void updateTitle();

    /** Loads the episodes again; the screens that can refresh override it. */
    public void onRefresh() {
    }

    /** The action button deletes the series' recorded episodes, after a confirmation. */
    public void onActionClick() {
        actionHandler.confirmDeleteSeries(model, callback);
    }

    /** Shows the series of [data] (a series, or one of its programs or recordings). */
    public void setContentData(ContentData data) {
        this.contentData = data;
        String seriesId = data.getSeriesId();
        if (StringUtils.isEmpty(seriesId)) {
            seriesId = data.id;
        }
        String seriesName = data.getSeriesName();
        this.seriesTitle = StringUtils.isEmpty(seriesName) ? data.title : seriesName;
        DependencyComponent dependencies = (DependencyComponent) AppManager.dependencies;
        this.model = new SeriesEpisodeRecordingsModel(seriesId,
                dependencies.onDemandServiceProvider.get(),
                dependencies.secondaryGuideApiProvider.get(),
                dependencies.getRecordingManager(),
                dependencies.getStringProvider());
    }

    @Override
    public void setContentHost(ContentHost contentHost) {
        super.setContentHost(contentHost);
        this.mainFragment = contentHost;
    }

    /** With [visible], the empty state shows in place of the episode list. */
    public void setControlsVisible(boolean visible) {
        if (emptyText != null) {
            emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /** Matches the views to the episode rows: the list when there are some, else the empty state. */
    public void updateListState() {
        boolean empty = adapter.size() == 0;
        setControlsVisible(empty);
        if (sectionHeader != null) {
            sectionHeader.setVisibility(empty ? View.GONE : View.VISIBLE);
            sectionFooter.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (titleView != null) {
            updateTitle();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TVRemoteRecordingActionHandler handler = new TVRemoteRecordingActionHandler(requireContext(), this.menuHost, this.contentHost);
        this.actionHandler = handler;
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(SingleContentRow.class,
                new RecordingItemPresenter(this.menuHost, this.contentHost, handler, this.callback));
        this.adapter = new EpisodeAdapter(presenterSelector);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.tv_series_recording_details, viewGroup, false);
        this.headerView = view.findViewById(R.id.series_recording_details_header);
        this.titleView = (TextView) view.findViewById(R.id.series_recording_details_title);
        this.actionButton = view.findViewById(R.id.series_recording_details_action_button);
        this.sectionHeader = view.findViewById(R.id.series_recording_details_section_header);
        this.sectionFooter = view.findViewById(R.id.series_recording_details_section_footer);
        this.emptyText = (TextView) view.findViewById(R.id.series_recording_details_empty_text);
        this.listView = (VerticalGridView) view.findViewById(R.id.series_recording_details_list);
        this.listView.setAdapter(new ItemBridgeAdapter(this.adapter));
        this.actionButton.setOnClickListener(v -> onActionClick());
        updateTitle();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.returning = true;
    }
}
