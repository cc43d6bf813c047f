/*
 * Inflates and binds one row of a recordings list on a leanback screen: artwork, title, metadata,
 * time range, a discontinuity notice and six action buttons. Binding first resolves a ContentData
 * and an optional Recording from the row item, then derives texts from them. The mode field
 * switches the layout: mode 3 shows the title in the primary text, and mode 2 hides it, decides
 * button visibility from recording state and adds expiry text. Each bind builds one
 * EpgClickListener for all buttons and a FocusChangeHandler for the details container.
 * onRowViewSelected then places focus on play or info.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.RowPresenter;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgClickListener;
import com.symerex.client.connect.core.epg.FocusChangeHandler;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.core.recording.RecordingDataSource;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.ui.AnimatedButton;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.TextLinesControllerListener;
import com.symerex.client.connect.core.util.metadata.MetadataTemplate;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.connect.mobile.recordings.RecordingActionHandler;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;
import app.callbacks.StringJoiner;
import app.di.DependencyComponent;
import app.di.ProfileSearchHelper;
import app.helpers.AppLogger;
import app.playback.PlaybackAccess;
import app.tv.ui.ContentRow;
import app.tv.ui.SingleContentRow;

/**
 * This class is presenter for each row with in manage recording view
 * It accepts recording information like image,content title,button actions
 */
public final class RecordingItemPresenter extends RowPresenter {

    public final MenuHost navigator;

    public final RecordingActionHandler dataSource;

    public final RecordingCallback target;

    public final ContentHost actionListener;

    // selects which texts and buttons a row shows
    public int mode = 3;

    public RecordingItemPresenter(MenuHost navigator, ContentHost actionListener, RecordingActionHandler dataSource, RecordingCallback target) {
        super();
        this.navigator = navigator;
        this.actionListener = actionListener;
        this.dataSource = dataSource;
        this.target = target;
    }

    /**
     * Caches the row's widgets once per inflated view so each bind reuses them; the casts assume
     * the widget types declared in tv_recording_list_item_presenter.
     */
    public static final class ViewHolder extends RowPresenter.ViewHolder {

        public final SimpleDraweeView image;

        public final TextView primaryText;

        public final TextView secondaryText;

        public final TextView placeholderInfo;

        public final TextView tertiaryText;

        public final AnimatedButton playButton;

        public final AnimatedButton infoButton;

        public final AnimatedButton deleteButton;

        public final AnimatedButton extendButton;

        public final AnimatedButton cancelButton;

        public final AnimatedButton stopButton;

        public final TextView discontinuityMessage;

        public final LinearLayout detailsContainer;

        public ViewHolder(View v) {
            super(v);
            image = (SimpleDraweeView) v.findViewById(R.id.recording_item_image);
            primaryText = (TextView) v.findViewById(R.id.recording_item_primary_textview);
            secondaryText = (TextView) v.findViewById(R.id.recording_item_secondary_textview);
            tertiaryText = (TextView) v.findViewById(R.id.recording_item_tertiary_textview);
            placeholderInfo = (TextView) v.findViewById(R.id.image_placeholder_info);
            cancelButton = (AnimatedButton) v.findViewById(R.id.recording_item_cancel_btn);
            extendButton = (AnimatedButton) v.findViewById(R.id.recording_item_extend_btn);
            infoButton = (AnimatedButton) v.findViewById(R.id.recording_item_info_btn);
            playButton = (AnimatedButton) v.findViewById(R.id.recording_item_play_btn);
            deleteButton = (AnimatedButton) v.findViewById(R.id.recording_item_delete_btn);
            stopButton = (AnimatedButton) v.findViewById(R.id.recording_item_stop_btn);
            detailsContainer = (LinearLayout) v.findViewById(R.id.details_container);
            discontinuityMessage = (TextView) v.findViewById(R.id.recording_discontinuity_msg);
        }
    }

    @Override
    public final RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the row container attaches the view itself.
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.tv_recording_list_item_presenter, parent, false);

        // Width comes from tv_profile_cell_width and height fills the parent; the float dimension
        // is truncated to whole pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams((int) view.getResources().getDimension(R.dimen.tv_profile_cell_width), ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the start padding is replaced, with the leanback browse padding; the other three
        // sides keep the layout's values.
        view.setPadding(
                (int) view.getResources().getDimension(R.dimen.lb_browse_padding_start),
                view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());

        return new ViewHolder(view);
    }

    /**
     * The item must be a SingleContentRow or a ContentRow; any other type fails the cast with
     * ClassCastException.
     */
    @Override
    public final void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        final ViewHolder vHolder = (ViewHolder) holder;

        ContentData itemData;
        Recording recording = null;
        // Only a SingleContentRow supplies a recording; for a ContentRow, recording stays null and
        // titles and times come from program data.
        if (item instanceof SingleContentRow) {
            itemData = ((SingleContentRow) item).content;
            recording = itemData.recording;
        } else {
            itemData = ((ContentRow) item).content;
        }

        final ProgramData data = itemData.program;

        String title = null;
        String metaDataText = null;
        // Movies take the recording name, else the program name, show the year and hide extend.
        // Other types use the series name and a season, episode and title template, and show
        // extend.
        if (ContentData.ContentType.MOVIE == itemData.contentType) {
            if (recording != null) {
                title = recording.name;
            } else {
                // Without a recording, program data must be non-null here.
                title = data.name;
            }
            metaDataText = data != null ? data.year : null;
            vHolder.extendButton.setVisibility(View.GONE);
        } else {
            if (recording != null) {
                title = recording.series_name;
            } else {
                title = data.series_name;
            }
            metaDataText = MetadataTemplate.formatMetadata(itemData, "{season_and_episode} - {title}");
            vHolder.extendButton.setVisibility(View.VISIBLE);
        }

        // Mode 3 shows the title in the primary text; other modes hide it and restyle the
        // secondary text to carry the row instead.
        if (mode == 3) {
            vHolder.primaryText.setText(title);
            vHolder.primaryText.setVisibility(View.VISIBLE);
        } else {
            vHolder.primaryText.setVisibility(View.GONE);

            TextView sData = vHolder.secondaryText;

            sData.setTextAppearance(vHolder.view.getContext(), R.style.RecordingSecondaryDataTitleStyle);

            // Only mode 2 sets visibility for play, stop, delete and cancel; in other modes they
            // keep what the layout declares.
            if (mode == 2) {

                ProfileSearchHelper  optionsHelper = new ProfileSearchHelper(itemData, RecordingManager.instance);
                // These checks override the extend visibility set for movies and series above, so
                // in mode 2 a movie shows extend when it is upcoming.
                vHolder.playButton.setVisibility(PlaybackAccess.canPlayInCurrentLocation((ContentData) optionsHelper.owner) ? View.VISIBLE : View.GONE);
                vHolder.stopButton.setVisibility(optionsHelper.isCancellable() ? View.VISIBLE : View.GONE);
                vHolder.extendButton.setVisibility(optionsHelper.isUpcoming() ? View.VISIBLE : View.GONE);

                vHolder.deleteButton.setVisibility(View.VISIBLE);
                vHolder.cancelButton.setVisibility(View.GONE);

                // Pressing left on the info button moves focus to the play button.
                vHolder.infoButton.setNextFocusLeftId(vHolder.playButton.getId());

            }
        }

        TextView image_placeholderTextView = vHolder.placeholderInfo;
        // The placeholder shows the title and is handed to the image controller listener below.
        image_placeholderTextView.setText(title);
        image_placeholderTextView.setVisibility(View.VISIBLE);

        TextView sData = vHolder.secondaryText;
        sData.setText(metaDataText);

        // Program times win when program data exists, so at least one of program and recording
        // must be non-null. Times are in seconds and scaled to milliseconds, e.g. 3600 becomes
        // 3600000.
        long tstart = data != null ? data.start_time : recording.start_time;
        long tend = data != null ? data.end_time : recording.end_time;

        String tData = AppLogger.formatTimeRange(
                tstart * 1000, tend * 1000);

        TextView tDataTextView = vHolder.tertiaryText;
        // Mode 2 appends the translated expiry text when the recording is available and
        // expiry_time is non-zero.
        if (mode == 2) {
            boolean show = false;
            if (RecordingUtils.INSTANCE.isAvailable(recording)) {
                long expiry = recording.expiry_time;
                if (expiry != 0L) {
                    show = true;
                    String exp_time_str = TokenTranslationMaps.translate(itemData, "recording_expiration_time");
                    String exp_str = StringJoiner.join(tData, " ", exp_time_str);
                    SpannableString str = new SpannableString(exp_str);
                    // The spans cover the expiry text only, starting at its first occurrence in
                    // the joined string.
                    int expr_start = exp_str.indexOf(exp_time_str);
                    int expr_end = expr_start + exp_time_str.length();
                    // Fewer than 3 days left adds the highlight color, e.g. 2 days is colored
                    // while 3 days is only italic.
                    if (TimeUtils.getDaysRemaining(expiry * 1000) < 3) {
                        int color = ContentUtils.getColorCompat(tDataTextView.getContext(), R.color.highlight);
                        str.setSpan(new ForegroundColorSpan(color), expr_start, expr_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    str.setSpan(new StyleSpan(Typeface.ITALIC), expr_start, expr_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tDataTextView.setText(str, TextView.BufferType.SPANNABLE);
                }
            }
            // Without expiry text the plain range is set, so each bind overwrites whatever text a
            // recycled row held.
            if (!show)
                tDataTextView.setText(tData);
        } else {
            tDataTextView.setText(tData);
        }

        AnimatedButton btn = vHolder.infoButton;
        String stringData;
        // The info button reads its own label with title, metadata and the displayed time text.
        // The other buttons get the title plus the recording label.
        if (mode == 3) { // the other buttons describe the title with the recording label for accessibility users
            String recordingLabel = StringUtils.joinDescriptions(title,
                    ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.accessibility_recording));
            btn.setContentDescription(StringUtils.joinDescriptions(btn.getText(), title, metaDataText, tDataTextView.getText()));
            stringData = recordingLabel;
        } else {
            // Outside mode 3, both the info button and the other buttons carry only the metadata
            // text.
            btn.setContentDescription(StringUtils.joinDescriptions(btn.getText(), metaDataText));
            stringData = metaDataText;
        }

        boolean discontinued = RecordingUtils.INSTANCE.isDiscontinued(recording);
        // INVISIBLE rather than GONE keeps the message's space, so row layout does not shift
        // between recordings.
        vHolder.discontinuityMessage.setVisibility(discontinued ? View.VISIBLE : View.INVISIBLE);

        // The notice is added only to the descriptions set below; the info button's description is
        // already fixed above.
        if(discontinued) {
            stringData = StringUtils.joinDescriptions(stringData,
                    vHolder.discontinuityMessage.getText().toString());
        }

        // Each remaining button reads its own label followed by the shared description.
        btn = vHolder.playButton;
        btn.setContentDescription(StringUtils.joinDescriptions(btn.getText(), stringData));
        btn = vHolder.deleteButton;
        btn.setContentDescription(StringUtils.joinDescriptions(btn.getText(), stringData));
        btn = vHolder.stopButton;
        btn.setContentDescription(StringUtils.joinDescriptions(btn.getText(), stringData));
        btn = vHolder.cancelButton;
        btn.setContentDescription(StringUtils.joinDescriptions(btn.getText(), stringData));
        btn = vHolder.extendButton;
        btn.setContentDescription(StringUtils.joinDescriptions(btn.getText(), stringData));

        String imgresourceurl = itemData.sortKey;
        String imgcontenttype = itemData.displayName;

        FrescoImage.Builder imageBuilder = new FrescoImage.Builder(vHolder.image);
        imageBuilder.id = imgresourceurl;
        imageBuilder.format = imgcontenttype;
        // Size comes from the catchup tile dimensions with the wallpaper aspect, and the
        // placeholder view goes to the controller listener.
        imageBuilder.setDimensionsFromResources(R.dimen.tv_catchup_tile_width, R.dimen.tv_catchup_tile_height);
        imageBuilder.aspect = FrescoImage.ImageAspect.WALLPAPER;
        imageBuilder.controllerListener = new TextLinesControllerListener(image_placeholderTextView, false);
        imageBuilder.load();

        // Assign action listeners
        EpgClickListener listener = new EpgClickListener(1, this, vHolder, itemData);
        // One listener, created on each bind with this row's holder and data, serves all six
        // buttons, so a rebind replaces it and a recycled row never acts on old data.
        vHolder.playButton.setOnClickListener(listener);
        vHolder.infoButton.setOnClickListener(listener);
        vHolder.deleteButton.setOnClickListener(listener);
        vHolder.stopButton.setOnClickListener(listener);
        vHolder.cancelButton.setOnClickListener(listener);
        vHolder.extendButton.setOnClickListener(listener);

        // Uses the same type code 1 as the click listener and gets this presenter and holder.
        vHolder.detailsContainer.setOnFocusChangeListener(new FocusChangeHandler(1, this, vHolder));
    }

    @Override
    public final void onRowViewSelected(RowPresenter.ViewHolder holder, boolean selected) {
        super.onRowViewSelected(holder, selected);
        // Focus is moved only when the row becomes selected and the session is not locked;
        // otherwise it is left where it is.
        if (!AppManager.sessionHelper.getSessionState().isLocked() && selected) {
            ViewHolder vHolder = (ViewHolder)holder;
            // Mode 2 prefers play when visible and otherwise info; other modes always focus info.
            if (mode == 2) {
                View view = vHolder.playButton;
                if (view.getVisibility() == View.VISIBLE) {
                    view.requestFocus();
                } else {
                    vHolder.infoButton.requestFocus();
                }
            } else {
                vHolder.infoButton.requestFocus();
            }
        }
    }
}
