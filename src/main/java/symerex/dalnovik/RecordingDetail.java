package symerex.dalnovik;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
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
 * Base of the TV series recording screens (recorded and scheduled episodes of one series): the
 * series title, a summary header, an action button and the list of episode rows, or an empty text.
 */
public abstract class RecordingDetail extends BaseMenuFragment {
    public SeriesEpisodeRecordingsModel model;
    public RecordingActionHandler actionHandler;
    /** Told the result of the action button's recording request. */
    public RecordingCallback callback;
    /** The hosts the navigator hands this screen (contentHost / menuHost). */
    public ContentHost mainFragment;
    public MenuHost menu;
    public List<ContentData> episodes = new ArrayList<>();
    public String seriesTitle = "";
    public int screenType;
    /** True once the screen was left, so the next resume reloads. */
    public boolean returning;
    public boolean loadingEpisodes;

    public TextView titleView;
    public TextView headerView;
    public View actionButton;
    public TextView emptyText;
    public View sectionHeader;
    public View sectionFooter;
    public VerticalGridView listView;
    public EpisodeAdapter adapter;

    /** The episode rows. */
    public static class EpisodeAdapter extends ArrayObjectAdapter {
        public EpisodeAdapter(Presenter presenter) {
            super(presenter);
        }

        public int getCount() {
            return size();
        }
    }

    public abstract String getScreenTag();

    public abstract void updateTitle();

    public abstract void loadEpisodes();

    public void onActionClick() {
    }

    public void onRefresh() {
        loadEpisodes();
    }

    /** Reloads the episodes after a recording request changed them. */
    public void refreshRecordingState() {
        loadEpisodes();
    }

    public void setContentData(ContentData data) {
        this.contentData = data;
        this.seriesTitle = data.name != null ? data.name : "";
        DependencyComponent dependencies = (DependencyComponent) AppManager.dependencies;
        this.model = new SeriesEpisodeRecordingsModel(data.getSeriesId(),
                dependencies.onDemandServiceProvider.get(), dependencies.secondaryGuideApiProvider.get(),
                dependencies.getRecordingManager(), dependencies.getStringProvider());
    }

    @Override
    public void setMenuHost(MenuHost menuHost) {
        super.setMenuHost(menuHost);
        this.menu = menuHost;
    }

    @Override
    public void setContentHost(ContentHost contentHost) {
        super.setContentHost(contentHost);
        this.mainFragment = contentHost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv_series_recording_details, container, false);
        titleView = view.findViewById(R.id.series_recording_details_title);
        headerView = view.findViewById(R.id.series_recording_details_header);
        actionButton = view.findViewById(R.id.series_recording_details_action_button);
        emptyText = view.findViewById(R.id.series_recording_details_empty_text);
        sectionHeader = view.findViewById(R.id.series_recording_details_section_header);
        sectionFooter = view.findViewById(R.id.series_recording_details_section_footer);
        listView = view.findViewById(R.id.series_recording_details_list);
        if (actionHandler == null) {
            actionHandler = new TVRemoteRecordingActionHandler(requireContext(), menuHost, contentHost);
        }
        adapter = new EpisodeAdapter(new RecordingItemPresenter(menuHost, contentHost, actionHandler, callback));
        listView.setAdapter(new ItemBridgeAdapter(adapter));
        actionButton.setOnClickListener(v -> onActionClick());
        updateTitle();
        return view;
    }

    /** Shows the empty text instead of the list (true), or the list (false). */
    public void setControlsVisible(boolean empty) {
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /** Brings the header, sections and empty state in line with the rows in the list. */
    public void updateListState() {
        boolean empty = adapter.size() == 0;
        setControlsVisible(empty);
        sectionHeader.setVisibility(empty ? View.GONE : View.VISIBLE);
        sectionFooter.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (model != null && model.getDataLoaded()) {
            headerView.setText(model.getSummary());
            headerView.setVisibility(View.VISIBLE);
        }
        updateTitle();
        if (!empty) {
            listView.requestFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        returning = true;
    }

    @Override
    public void onDestroy() {
        if (actionHandler != null) {
            actionHandler.cancel();
        }
        super.onDestroy();
    }
}
