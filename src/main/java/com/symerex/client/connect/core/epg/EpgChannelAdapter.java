/*
 * Binds each guide channel to a row that shows its logo, an optional number, optional debug flags,
 * a favorite toggle and a nested horizontal RecyclerView of its programs. Program adapters are
 * made once per channel id and kept in rowCache. All nested rows share one view pool, so program
 * cells are recycled across channels. With circular scrolling on and more than eight channels, the
 * list reports Integer.MAX_VALUE items, and binding maps each position back onto the real list
 * with a modulo. The layout manager for each row is built by EpgRowNavigator, so this adapter must
 * also be one.
 */
package com.symerex.client.connect.core.epg;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.favorites.FavoritesManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;
import app.flags.FeatureFlags2;
import app.di.DependencyComponent;
import app.helpers.AirDateCalculator;
import app.content.GuideOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class EpgChannelAdapter extends RecyclerView.Adapter {

    /**
     * Read once when the class is initialised, so a later change to the preference does not affect
     * this value.
     */
    public static final boolean showFlags = Boolean.TRUE.equals(FeatureFlags2.getFlag(R.string.pref_display_content_property_flags));

    /**
     * Holds ChannelPrograms entries; EpgLoadCallback clears and refills it, then notifies the
     * adapter.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Maps a channel id to its EpgProgramAdapter. Entries are added on bind and are not removed in
     * this class.
     */
    public final HashMap rowCache = new HashMap();
    public final Handler mainHandler;
    public final RecyclerView.RecycledViewPool recycledViewPool;
    public final boolean infiniteScroll;

    public final FavoritesManager favorites;

    public final EpgSettings config;
    public final EpgContentContract callbacks;

    public LayoutInflater inflater;

    public EpgChannelAdapter(@NonNull EpgSettings config, @NonNull EpgContentContract callbacks) {
        this.config = config;
        this.callbacks = callbacks;
        mainHandler = new Handler(Looper.getMainLooper());

        // One view pool shared by all program rows
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Allows up to 32 spare views of view type 0 in the shared pool, so rows that scroll away
        // can hand their program cells to rows coming into view.
        recycledViewPool.setMaxRecycledViews(0, 32);

        infiniteScroll = config.circularScrollEnabled;
        favorites = ((DependencyComponent) AppManager.dependencies).getFavoritesManager();
    }

    @Override
    public final int getItemCount() {
        // Returning zero here also keeps onBindViewHolder from taking a modulo by an empty list's
        // size.
        if (items.isEmpty()) {
            return 0;
        }

        // To simulate an infinite scroller, return Integer.MAX_VALUE when there are more than 8 items
        if (items.size() > 8 && infiniteScroll) {
            return Integer.MAX_VALUE;
        }
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ChannelRowHolder holder = (ChannelRowHolder) viewHolder;
        // The modulo folds the very large virtual position range back onto the real channel list.
        ChannelPrograms data = (ChannelPrograms) items.get(position % items.size());
        String cid = data.getChannelId();
        holder.channelItem = data.channel;

        EpgProgramAdapter progAdapter = (EpgProgramAdapter) rowCache.get(cid);
        TextView indexView = holder.indexView;

        // Made on first bind and reused on later binds of the same channel, so that channel's
        // program adapter outlives view recycling.
        if (progAdapter == null) {
            progAdapter = new EpgProgramAdapter(data, config, callbacks);
            rowCache.put(cid, progAdapter);
        }

        if (FeatureFlags.getShowChannelNumbers()) {
            indexView.setText(AirDateCalculator.getChannelNumber(holder.channelItem));
        } else {
            indexView.setVisibility(View.GONE);
        }

        if (showFlags) {
            ChannelData channelInfo = holder.channelItem.channelData;
            // Both durations are formatted even when the flag that would show them is off.
            String timeshiftDuration = String.format(ChannelRowHolder.timeshiftFlagFormat, TimeUtils.formatDuration(channelInfo.timeshift_duration));
            String catchupDuration = String.format(ChannelRowHolder.catchupFlagFormat, TimeUtils.formatDuration(holder.channelItem.channelData.catchup_duration));
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Lays the text out as three lines: out-of-home and recording flags on the first,
            // catch-up duration on the second and timeshift duration on the third. A disabled flag
            // adds empty text, so each line keeps its place.
            sb.append(channelInfo.is_out_of_home_playback_enabled ? ChannelRowHolder.oohFlag : "")
              .append(" ")
              .append(channelInfo.is_recording_enabled ? ChannelRowHolder.recordingFlag : "")
              .append("\n")
              .append(channelInfo.is_catchup_enabled ? catchupDuration : "")
              .append("\n")
              .append(channelInfo.is_timeshift_enabled ? timeshiftDuration : "");
            // Shrinks the whole flag text to half size.
            sb.setSpan(new RelativeSizeSpan(0.5f), 0, sb.length(), 0);

            holder.flagsView.setText(sb, TextView.BufferType.SPANNABLE);
            holder.flagsView.setVisibility(View.VISIBLE);
        }

        if (!AppManager.sessionHelper.getUiSettings().hidesContentDescriptions()) {
            holder.channelThumb.setContentDescription(data.getChannelId());
        }

        FrescoImage.Builder ib = new FrescoImage.Builder(holder.channelThumb);
        String logoUrl = holder.channelItem.thumbnailId;
        List<String> formats = holder.channelItem.thumbnailFormats;
        // Uses the first listed thumbnail format when the list has entries, and null otherwise.
        String format = StringUtils.isNotEmpty(formats) ? formats.get(0) : null;

        ib.applyImageData(new ImageData(logoUrl, format, "thumbnail"));
        ib.setDimensionsFromIntegers(R.integer.epg_channel_logo_width, R.integer.epg_channel_logo_height);
        ib.aspect = FrescoImage.ImageAspect.LOGO;
        ib.load();

        final RowRecyclerView row = holder.programRow;
        // Attaches this channel's cached program adapter, then scrolls the row to the current
        // program.
        row.setProgramAdapter(progAdapter, true);
        row.scrollToNowPlaying();
        // When favorites are supported, the icon reflects the stored state, its selected state
        // follows focus on the info area, and a click toggles the favorite.
        if(ContentUtils.isFavoritesModeSupported()) {
            if(favorites.isFavorite(cid)) {
                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_on);
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_off);
            }

            FocusChangeHandler focusListener = new FocusChangeHandler(holder);
            holder.infoLayout.setOnFocusChangeListener(focusListener);

            if(favorites.isFavorite(cid)) {
                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_on);
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_off);
            }
            holder.infoLayout.setOnClickListener(new EpgClickListener(cid, holder));
        } else {
            holder.favoriteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View view = inflater.inflate(R.layout.epg_programs_row, parent, false);
        final ChannelRowHolder viewHolder = new ChannelRowHolder(view);
        final RowRecyclerView row = viewHolder.programRow;
        EpgSettings config = this.config;

        row.epgTimeline = config;
        row.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // Prefetch as many program cells as fit into the time window
        EpgRowNavigator rowAdapter = (EpgRowNavigator) this;
        // Casting to EpgRowNavigator lets this adapter build that class's inner
        // ProgramRowLayoutManager. The cast fails if a subclass is not an EpgRowNavigator.
        LinearLayoutManager layoutManager = rowAdapter.new ProgramRowLayoutManager((RecyclerView) parent, view, row);
        // Float division followed by ceil counts a partial slot as a whole one: a window of 200
        // with slots of 30 gives 6.67, rounded up to 7 prefetched cells.
        int totalTBAs = (int) Math.ceil((float) config.windowDuration / config.tbaDuration);
        layoutManager.setInitialPrefetchItemCount(totalTBAs);
        row.setLayoutManager(layoutManager);
        row.setRecycledViewPool(recycledViewPool);

        return viewHolder;
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        final RowRecyclerView row = ((ChannelRowHolder) viewHolder).programRow;
        // A row that already has laid-out children scrolls to the current program at once and has
        // its rows disabled.
        if (row.getChildCount() > 0) {
            row.scrollToNowPlaying();
            row.setRowsEnabled(false);
        } else {
            // No child views laid out yet, defer until the row has been laid out
            row.post(new RowRedrawTask(row));
        }
    }

    /**
     * Looks up a row's views once. The four static flag strings are loaded from resources by the
     * first holder built and shared by every later holder.
     */
    public static final class ChannelRowHolder extends RecyclerView.ViewHolder {
        public static String oohFlag;
        public static String timeshiftFlagFormat;
        public static String recordingFlag;
        public static String catchupFlagFormat;
        public static boolean stringsLoaded;

        public EpgChannel channelItem;
        public final TextView flagsView;
        public final RowRecyclerView programRow;
        public final SimpleDraweeView channelThumb;
        public final TextView indexView;

        public final GuideOverlay inlineContainer;

        public final LinearLayout infoLayout;
        public final ImageView favoriteIcon;

        public ChannelRowHolder(View itemView) {
            super(itemView);
            flagsView = itemView.findViewById(R.id.channel_flags);
            programRow = itemView.findViewById(R.id.program_row_recyclerview);
            channelThumb = itemView.findViewById(R.id.channel_thumb);
            indexView = itemView.findViewById(R.id.channel_index);
            inlineContainer = itemView.findViewById(R.id.inline_container);
            infoLayout = itemView.findViewById(R.id.channel_info);
            favoriteIcon = itemView.findViewById(R.id.favorite_indicator);

            // The static flag guards the resource lookups, so they run only once in the process.
            if (!stringsLoaded) {
                Resources r = itemView.getResources();
                oohFlag = r.getString(R.string.debug_ooh_flag);
                timeshiftFlagFormat = r.getString(R.string.debug_timeshift_flag_fmt);
                recordingFlag = r.getString(R.string.debug_recording_flag);
                catchupFlagFormat = r.getString(R.string.debug_catchup_flag_fmt);
                stringsLoaded = true;
            }
        }
    }

    /**
     * Makes the favorite icon's selected state follow the focus of the channel info area.
     */
    private class FocusChangeHandler implements View.OnFocusChangeListener {
        private final ChannelRowHolder holder;

        FocusChangeHandler(@NonNull ChannelRowHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View view, boolean isFocused) {
            holder.favoriteIcon.setSelected(isFocused);
        }
    }

    /**
     * Toggles the favorite for one channel id and updates the icon from the result.
     */
    private class EpgClickListener implements View.OnClickListener {
        private final String cid;
        private final ChannelRowHolder holder;

        public EpgClickListener(@NonNull String cid, @NonNull ChannelRowHolder holder) {
            this.cid = cid;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The value returned by toggleFavorite is used as the new favorite state when choosing
            // the icon.
            boolean isFavorite = favorites.toggleFavorite(cid);
            if(isFavorite) {
                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_on);
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_off);
            }
        }
    }
}
