/*
 * Presents a module row holding one button that sends the user to the local channels screen
 * through MobilePlaybackFlow. The row's layout is inflated in createViewHolder. Each bind
 * recomputes the button's visibility from the current client config. Recycling and attaching do
 * nothing, and no state is restored.
 */
package app.epg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.StringJoiner;
import app.details.modules.ModulePresenter;
import filters.ContentFilter;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow;

/**
 * A row with a button that leads to the external local channels, shown only when they are
 * configured.
 */
public final class LocalChannelsRowAdapter implements ModulePresenter {
    public final Activity activity;

    public LocalChannelsRowAdapter(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View v = StringJoiner.inflate(parent, R.layout.external_local_channels_button_row, parent, false);
        return new LocalChannelsViewHolder(v);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onViewAttached(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public boolean shouldRestoreState() {
        return false;
    }

    @Override
    public void bindItem(Object item, RecyclerView.ViewHolder holder, Activity activity, ContentFilter contentFilter) {
        // The cast holds only for holders made by createViewHolder; any other holder type throws
        // ClassCastException.
        LocalChannelsViewHolder view_holder = (LocalChannelsViewHolder) holder;

        // only show the button if we have external local channel data to display
        int isConfigured = ContentUtils.hasExternalLocalChannels(CoreServices.getClientConfig()) ? View.VISIBLE : View.GONE;
        view_holder.localChannelsButton.setVisibility(isConfigured);
        // Uses the activity given to the constructor, not the one passed to bindItem.
        view_holder.localChannelsButton.setOnClickListener(v -> MobilePlaybackFlow.navigateTo(this.activity, 20));
    }

    public static final class LocalChannelsViewHolder extends RecyclerView.ViewHolder {
        public final Button localChannelsButton;

        public LocalChannelsViewHolder(View v) {
            super(v);
            // The inflated layout must contain a Button with id local_channels_btn; otherwise the
            // cast fails or the field is null.
            localChannelsButton = (Button) v.findViewById(R.id.local_channels_btn);
        }
    }

    @Override
    public int getLayoutResource() {
        throw null;
    }
}
