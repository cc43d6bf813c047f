/*
 * Binds one channel's programs into a row of EPG cells, each cell as wide in pixels as the part of
 * its program that falls inside the timeline window. onCreateViewHolder inflates a cell and wraps
 * it in a ProgramViewHolder. onBindViewHolder then sets the title, an optional line of
 * content-property flags, the accessibility description, the width, the text colour, the series
 * icon and the title padding. It finishes by calling bindRecordingStatus, which works out the
 * recording status on a computation thread and hands it to ProgramStatusView on the main thread.
 * ProgramStatusView shows a recording icon, which pulses for "ongoing" through one ValueAnimator
 * that all instances share; the attach, detach and recycle hooks add, remove and clear each cell's
 * part in that.
 */
package com.symerex.client.connect.core.epg;

import static app.helpers.CommonUtils.inRange;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.cache.CallableTask;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.helpers.AppLogger;
import app.di.DependencyComponent;
import app.flags.FeatureFlags2;
import rx.schedulers.Schedulers;
import strings.StringProvider;

public final class EpgProgramAdapter extends RecyclerView.Adapter {

    /**
     * Read once, at class load, from a preference; it is true only when the preference holds
     * Boolean.TRUE, so a missing value leaves the flags hidden.
     */
    public static final boolean contentPropertyFlags;
    public static final EpgResources resources;
    /**
     * The localized "today" string, compared with AppLogger.formatDay output to decide whether a
     * spoken start time needs its date appended.
     */
    public static final String todayText;

    static {
        // the preference decides whether the content property flags are shown
        Boolean enabled = FeatureFlags2.getFlag(R.string.pref_display_content_property_flags);
        // A missing preference value leaves contentPropertyFlags false.
        contentPropertyFlags = Boolean.TRUE.equals(enabled);
        resources = EpgResources.instance;
        todayText = ((DependencyComponent) AppManager.dependencies).getStringProvider()
                .getString(R.string.today_text);
    }

    /**
     * The constructor stores channel.programs itself, so item count and positions follow that
     * list.
     */
    public final List<ProgramWrapper> programs;
    public final EpgContentContract epgView;
    public final EpgSettings timeline;
    public final ChannelPrograms channel;
    /**
     * Created on the first onCreateViewHolder call from that parent's context, then reused for
     * every later cell.
     */
    public LayoutInflater inflater;
    /**
     * Both formats are created together the first time a description needs a start time; the null
     * check on startTimeFormatMinutes guards both.
     */
    public SimpleDateFormat /* "ha" */ startTimeFormat;
    public SimpleDateFormat /* "h ma" */ startTimeFormatMinutes;

    public EpgProgramAdapter(ChannelPrograms channel, EpgSettings timeline, EpgContentContract epgView) {
        this.channel = channel;
        this.programs = channel.programs;
        this.timeline = timeline;
        this.epgView = epgView;
    }

    /**
     * Compares trimmed text, so rebinding the same title skips setText. text must not be null
     * because it is trimmed.
     */
    public static void setTextIfChanged(TextView view, String text) {
        String current = view.getText().toString().trim();
        if (!current.equals(text.trim())) {
            view.setText(text.trim());
        }
    }

    @Override
    public final int getItemCount() {
        return programs.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every cell uses the same layout, so every position reports view type 0.
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        long start = System.currentTimeMillis();

        // The cast holds because onCreateViewHolder only creates ProgramViewHolder instances.
        ProgramViewHolder vh = (ProgramViewHolder) holder;
        ProgramWrapper sp = programs.get(position);
        // Stored on the holder because updateOffset and bindRecordingStatus read item, not the
        // position.
        vh.item = sp;

        // Placeholders and sports events use the title token. Other programs show their series
        // name when it has text and fall back to the title token otherwise.
        if (sp.isPlaceholder()) {
            setTextIfChanged(vh.titleView, TokenTranslationMaps.programTokens.get("title").call(sp));
        } else if (vh.item != null && "Sports event".equalsIgnoreCase(vh.item.program.subcategory)) {
            setTextIfChanged(vh.titleView, TokenTranslationMaps.programTokens.get("title").call(sp));
        } else {
            String title;
            ProgramData programData = sp.program;
            String seriesName = programData.series_name;
            if (!com.symerex.client.util.StringUtils.hasText(seriesName)) {
                title = TokenTranslationMaps.programTokens.get("title").call(sp);
            } else {
                title = seriesName;
            }
            setTextIfChanged(vh.titleView, title);
        }

        if (contentPropertyFlags && vh.item != null) {
            ProgramData p = vh.item.getProgram();
            // The four flags are joined in the order startover, recording, catchup, timeshift,
            // each followed by a space, and then a newline. A disabled flag contributes an empty
            // string but keeps its space.
            String startoverFlag = p.is_startover_enabled ? EpgResources.startOverFlag : "";

            String timeshiftFlag =
                    p.is_timeshift_enabled ? String.format(EpgResources.timeshiftFlagFormat,
                            com.symerex.client.util.TimeUtils.formatDuration(p.timeshift_duration)) : "";
            String catchupFlag = p.is_catchup_enabled ? String.format(EpgResources.catchupFlagFormat,
                    com.symerex.client.util.TimeUtils.formatDuration(p.catchup_duration)) : "";

            String recordingFlag = "";
            // A recordable program gets the plain recording flag when no location check is needed,
            // and the in-home-only flag when it is.
            if (p.is_recording_enabled) {
                // A program that needs no location check may be recorded out of home too.
                if (!p.is_location_chk_reqd) {
                    recordingFlag = EpgResources.recordingFlag;
                } else {
                    recordingFlag = EpgResources.recordingIhOnlyFlag;
                }
            }

            SpannableStringBuilder out = new SpannableStringBuilder();
            out = out.append(startoverFlag).append(" ").append(recordingFlag).append(" ")
                    .append(catchupFlag).append(" ").append(timeshiftFlag).append(" ").append("\n");
            // The span runs from 0 to the current length, so it covers only the flags and the
            // newline. The title appended next stays at normal size.
            out.setSpan(new RelativeSizeSpan(0.5f), 0, out.length(), 0);
            out.append(vh.titleView.getText());
            // Two lines leave room for the half-size flags line above the title.
            vh.titleView.setMaxLines(2);
            vh.titleView.setText(out, TextView.BufferType.SPANNABLE);
        }

        // The description is the title, then " on channel" text and the channel name, then the
        // number, then either "on now" or the start time.
        if (AppManager.sessionHelper.getVoiceOver().isEnabled()) {
            ProgramWrapper p = vh.item;
            EpgChannel c = AppManager.sessionHelper.getEpgService().getChannel(p.program.channel_id);

            StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();

            String serviceName = c != null ?
                    stringProvider.getString(R.string.accessibility_epg_on_channel) + c.channelName :
                    "";

            // The number is left out when the channel is unknown, when channel numbers are hidden,
            // or when it is -1.
            String serviceNumber =
                    c != null && FeatureFlags.getShowChannelNumbers() && c.channelNumber != -1L
                            ? " " + c.channelNumber : "";

            String time;
            long currentTime = TimeUtils.nowSeconds();
            // The description says "on now" when inRange reports the current time within the
            // program's start and end times. Otherwise it speaks the start time.
            if (inRange(currentTime, p.program.start_time, p.program.end_time)) {
                time = stringProvider.getString(R.string.accessibility_epg_on_now);
            } else {
                if (startTimeFormatMinutes == null) {
                    startTimeFormat = new SimpleDateFormat("ha");
                    startTimeFormatMinutes = new SimpleDateFormat("h ma");
                }

                StringBuilder builder =
                        new StringBuilder(stringProvider.getString(R.string.accessibility_epg_at_time));
                Calendar programStart = Calendar.getInstance();
                // Program times are in seconds, so they are multiplied by 1000 for Calendar.
                programStart.setTimeInMillis(p.program.start_time * 1000L);
                // A start at 8:00 has minute 0 and uses "ha", giving "8PM". A start at 8:30 uses
                // "h ma", giving "8 30PM".
                builder.append(
                        programStart.get(Calendar.MINUTE) > 0 ? startTimeFormatMinutes.format(
                                programStart.getTime()) : startTimeFormat.format(
                                programStart.getTime()));

                String programDate = AppLogger.formatDay(programStart.getTimeInMillis());
                // The day is appended after a comma only when formatDay yields something other
                // than the today string.
                if (!todayText.equals(programDate)) {
                    builder.append(", ");
                    builder.append(programDate);
                }

                time = builder.toString();
            }

            vh.titleView.setContentDescription(
                    vh.titleView.getText() + serviceName + serviceNumber + time);
        }

        vh.bindRecordingStatus();
        EpgSettings cfg = timeline;
        // The window end is in the same seconds as the program times.
        long windowEnd = cfg.windowStart + cfg.remainingWindow;

        // The width is the smallest of the duration, the time from window start to program end,
        // and the time from program start to window end. With window 1000..4600 and a program
        // running 400..2200 (duration 1800), that is min(1800, 1200, 4200) = 1200 seconds, which
        // toPixels converts.
        int w = cfg.toPixels(Math.min(Math.min(sp.program.duration,
                        // end time of program relative to the window start time
                        sp.program.end_time - cfg.windowStart),
                // program start time relative to the window end time
                windowEnd - sp.program.start_time));

        // the cell width covers the part of the program inside the window
        ViewGroup.LayoutParams lp = vh.itemView.getLayoutParams();
        lp.width = w;
        vh.itemView.setLayoutParams(lp);

        long currentTime = TimeUtils.nowSeconds();

        // Programs running now use the TV or mobile text colour; every other program uses the
        // future colour.
        ColorStateList titleColor = inRange(currentTime, sp.program.start_time, sp.program.end_time)
                ? (AppManager.isTvDevice() ? EpgResources.textColor : EpgResources.mobileTextColor)
                : EpgResources.futureTextColor;

        vh.titleView.setTextColor(titleColor);
        vh.titleView.setSelected(false);

        // A new listener on each bind ties the click to the wrapper now bound, not to one a
        // recycled cell held before.
        vh.itemView.setOnClickListener(new EpgItemClickListener(this, sp));

        if (FeatureFlags.isNewTagEnabled()) {

            boolean hasSeries = com.symerex.client.util.StringUtils.hasText(
                    sp.program.series_id);

            // if hasSeries but not repeat
            if (hasSeries && !sp.getProgram().is_repeat) {
                // if the program has series display series program icon
                ImageView seriesIcon = vh.seriesIcon;
                // getIntrinsicWidth is in pixels and needs a drawable already set on the
                // ImageView.
                float width = seriesIcon.getDrawable().getIntrinsicWidth();

                Context dpContext = vh.itemView.getContext();
                // The intrinsic width is already in pixels, so it is used without scaling.
                float dpToPx = width;

                // The title gets the cell width minus the icon width. For a 300px cell and a 48px
                // icon, contentWidth is 252 and the icon shows. For an 80px cell, contentWidth is
                // 32, which is under 48, so the icon is hidden.
                int contentWidth = (int) (lp.width - dpToPx);

                // Cells narrower than 40 pixels never show the icon, and in that case the title
                // may use the full cell width.
                if (w < 40 || contentWidth < dpToPx) {
                    // If not enough space hide icon
                    seriesIcon.setVisibility(View.GONE);
                    vh.titleView.setMaxWidth(lp.width);
                } else {
                    seriesIcon.setVisibility(View.VISIBLE);
                    vh.titleView.setMaxWidth(contentWidth);
                    vh.titleView.setMinimumWidth(40);
                }
            } else {
                vh.seriesIcon.setVisibility(View.GONE);
                vh.titleView.setMaxWidth(lp.width);
                vh.titleView.setMinimumWidth(40);
            }
        }

        // In focus mode the title offset is updated straight away. In idle mode the padding resets
        // to the default offset while the auto-scroller is dragging.
        if (cfg.adjustTitleOnFocus) {
            vh.updateOffset(false);
        } else if (cfg.adjustTitleOnIdle) {
            // The cast requires epgView to be an EpgContentView.
            EpgScrollController scrollListener = ((EpgContentView) epgView).getAutoScroller();
            if (scrollListener != null && scrollListener.dragging) {
                vh.applyTitlePadding(ProgramViewHolder.defaultOffset, false);
            } else {
                vh.updateOffset(false);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        long start = System.currentTimeMillis();
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View view = inflater.inflate(R.layout.epg_program_item, parent, false);
        // Cell contents are laid out left to right whatever the locale's direction.
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        RecyclerView.ViewHolder holder = new ProgramViewHolder(view, timeline);

        return holder;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // we need the holder to re-attach the pulse listener for animated views
        ProgramViewHolder vh = (ProgramViewHolder) holder;
        // Only "ongoing" cells pulse. This re-adds the listener that onViewDetachedFromWindow
        // removed.
        if ("ongoing".equalsIgnoreCase(vh.status.status)) {
            vh.status.startPulse();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // we need to clear the holder to detach the pulse listeners from animated views
        ProgramViewHolder vh = (ProgramViewHolder) holder;
        // stopPulse only removes this cell's listener; the shared animator keeps running for the
        // other cells.
        vh.status.stopPulse();
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // release resources before returning to the recycling pool
        ProgramViewHolder vh = (ProgramViewHolder) holder;
        // Cancelling the pending status query keeps a late result for the old program off the
        // reused cell. setStatus("") then stops the pulse and clears the icon.
        if (vh.status.statusSubscription != null) {
            vh.status.statusSubscription.unsubscribe();
            vh.status.statusSubscription = null;
        }
        vh.status.setStatus("");
    }

    @Override
    public final String toString() {
        return "Channel = " + channel;
    }

    /**
     * Tracks one cell's recording status string and the icon drawn to the left of its title,
     * pulsing that icon while the status is "ongoing".
     */
    public static final class ProgramStatusView {

        /**
         * Shared by all instances. The first startPulse creates and starts it, and nothing here
         * stops it; each view only adds or removes its own listener.
         */
        public static ValueAnimator pulseAnimator;
        public final TextView titleView;

        public String status = null;
        public Drawable statusIcon = null;
        /**
         * Non-null exactly while this view's listener is on the animator. startPulse and stopPulse
         * check it so the listener is added at most once and removed only when present.
         */
        public AnimatorUpdateListener pulseListener = null;
        public rx.Subscription statusSubscription;

        public ProgramStatusView(TextView titleView) {
            this.titleView = titleView;
        }

        public final void startPulse() {
            if (pulseListener != null) {
                return;
            }

            // Counts 0 to 255 and back with each 750 ms leg, so one dark-light-dark cycle lasts
            // 1.5 seconds.
            if (pulseAnimator == null) {   // start pulse from black to white
                pulseAnimator = ValueAnimator.ofInt(0, 255);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator.setDuration(750);
                pulseAnimator.start();
            }

            pulseListener = animation -> {
                // The same value drives red, green and blue, giving a grey level. SRC_ATOP tints
                // only the icon's opaque pixels.
                int value = (int) animation.getAnimatedValue();
                if (statusIcon != null) {
                    statusIcon.setColorFilter(Color.rgb(value, value, value),
                            PorterDuff.Mode.SRC_ATOP);
                }
            };

            pulseAnimator.addUpdateListener(pulseListener);
        }

        void stopPulse() {
            if (pulseListener == null) {
                return;
            }

            if (pulseAnimator != null) {
                pulseAnimator.removeUpdateListener(pulseListener);
            }

            pulseListener = null;
        }

        public final void setStatus(String status) {
            // Repeats are skipped case-insensitively, but the switch below matches exact strings.
            // status must not be null, and the field starts null, so the first call always goes on
            // to the switch.
            if (status.equalsIgnoreCase(this.status)) {
                return;  // nothing to do here
            }

            this.status = status;

            switch (status) {
                case "ongoing":

                    // mutate gives this icon its own state, so the pulse's colour filter stays on
                    // this view's copy of the drawable.
                    if (statusIcon == null) {
                        statusIcon = titleView.getContext()
                                .getResources()
                                .getDrawable(R.drawable.icon_recorded)
                                .mutate();
                    }
                    titleView.setCompoundDrawablesWithIntrinsicBounds(statusIcon, null, null, null);
                    startPulse();

                    break;
                case "completed":
                // fall through
                case "scheduled":
                    stopPulse();
                    // Completed and scheduled recordings show the static icon loaded by resource
                    // id, so the pulsed drawable is not used for them.
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recorded, 0,
                            0, 0);

                    break;
                default:
                    stopPulse();
                    // setCompoundDrawables uses the drawable's existing bounds rather than its
                    // intrinsic size.
                    titleView.setCompoundDrawables(EpgResources.transparentBackground, null, null,
                            null);
                    break;
            }
        }
    }

    public static final class ProgramViewHolder extends RecyclerView.ViewHolder {

        /**
         * A zero offset leaves only EpgResources.leftPadding as the title's left padding.
         */
        public static final int defaultOffset = 0;

        public final TextView titleView;
        public final EpgSettings timeline;
        public final ProgramStatusView status;
        public final ImageView seriesIcon;
        /**
         * Set by onBindViewHolder. updateOffset reads item.program, so it must not run before the
         * first bind.
         */
        public ProgramWrapper item;

        public ProgramViewHolder(View root, EpgSettings timeline) {
            super(root);

            titleView = (TextView) root.findViewById(R.id.epg_program_name);
            seriesIcon = (ImageView) root.findViewById(R.id.newTag);
            this.timeline = timeline;
            status = new ProgramStatusView(titleView);
            // Because status starts null, this runs the default branch and gives a fresh cell no
            // icon.
            status.setStatus("");
        }

        public final void updateOffset(boolean animate) {
            // When no title adjustment mode is on, the padding is left as it is.
            if (!timeline.autoAdjustProgramTitle && !timeline.adjustTitleOnIdle
                    && !timeline.adjustTitleOnFocus) {
                return;
            }

            ProgramData program = item.program;

            // A program that is not running at timeline.currentTime gets no extra offset.
            if (program.end_time <= timeline.currentTime
                    || timeline.currentTime <= program.start_time) {
                applyTitlePadding(0, false);
            } else {
                // d is the time from the visible start of the program to now. With windowStart
                // 1000, start 800 and now 1600, d = 1600 - 1000 = 600, and the title is shifted by
                // toPixels(600).
                long d = timeline.currentTime - Math.max(program.start_time,
                        timeline.windowStart);
                if (d != 0) {
                    applyTitlePadding(timeline.toPixels(d), animate);
                } else {
                    applyTitlePadding(0, false);
                }
            }
        }

        public final void applyTitlePadding(int x, boolean animate) {
            // The base left padding is added on top of the offset, and setPadding runs only when
            // the result differs from the current padding.
            x += EpgResources.leftPadding;
            if (titleView.getPaddingLeft() != x) {
                titleView.setPadding(x, titleView.getPaddingTop(), titleView.getPaddingRight(),
                        titleView.getPaddingBottom());

                // When animate is set, the shifted title fades its text colour in over 200 ms.
                if (animate) {
                    final ObjectAnimator labelAnim =
                            ObjectAnimator.ofInt(titleView, "textColor", R.color.transparent,
                                            titleView.getTextColors().getDefaultColor())
                                    .setDuration(200);
                    labelAnim.setEvaluator(new ArgbEvaluator());
                    // Auto-cancel stops any earlier animator still running on the same view and
                    // property.
                    labelAnim.setAutoCancel(true);
                    labelAnim.start();
                }
            }
        }

        public final void bindRecordingStatus() {
            ProgramWrapper item = this.item;
            ProgramStatusView status = this.status;

            // The previous query is cancelled first, so a result for the earlier program cannot
            // land after rebinding.
            if (status.statusSubscription != null) {
                status.statusSubscription.unsubscribe();
                status.statusSubscription = null;
            }

            if (item != null && item.program.is_recording_enabled) {
                // The deferred CallableTask runs on the computation scheduler, and its result is
                // delivered on the main thread to EpgUpdateCallback, with errors going to
                // EpgActionDispatcher.
                status.statusSubscription = rx.Single.defer((java.util.concurrent.Callable) new CallableTask(item, 2))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new EpgUpdateCallback(status, 3),
                                new EpgActionDispatcher(0));
            } else {
                // A program that cannot be recorded has its status cleared straight away.
                status.setStatus("");
            }
        }
    }
}
