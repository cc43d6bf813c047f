/*
 * A RelativeLayout header above the EPG grid. It shows a horizontal list of half-hour time labels,
 * a date text for the highlighted day and a live indicator at the current time. attach must run
 * before buildViews because the adapter and reset read the EpgSettings stored there. attach also
 * fills the date labels that updateDateText indexes by days since originMillis. seekTo scrolls the
 * label list to a time and then repositions the live indicator.
 */
package com.symerex.client.connect.core.epg;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.di.DependencyComponent;
import app.helpers.AppLogger;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.util.ServerClock;
import com.symerex.client.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Timeline header of the EPG: half-hour time labels, the current date and a live indicator.
 */

class EpgTimelineView extends RelativeLayout implements EpgTimeView {
    /**
     * Index 0 is an empty string for the current day, and indexes 1 to 8 hold formatted dates for
     * the following days. These are appended each time attach runs.
     */
    public final ArrayList<String> timeLabels = new ArrayList<>();
    public RecyclerView timelineList;
    public TextView currentDateText;
    public ImageView liveIndicator;
    public EpgSettings state;
    /**
     * Start of the day, as given by the server clock, when the view was created. It is the base
     * for the day index in updateDateText.
     */
    public final long originMillis;
    /**
     * A single Calendar shared by every adapter binding, so binding must stay on one thread.
     */
    public final Calendar calendar;

    public EpgTimelineView(final Context c, final AttributeSet attrs, final int defStyle) {
        super(c, attrs, defStyle);
        originMillis = TimeUtils.startOfDay(new Date(ServerClock.getInstance().currentTimeMillis())).getTimeInMillis();
        calendar = Calendar.getInstance();
        initViews();
    }

    public EpgTimelineView(final Context c, final AttributeSet attrs) {
        super(c, attrs);
        originMillis = TimeUtils.startOfDay(new Date(ServerClock.getInstance().currentTimeMillis())).getTimeInMillis();
        calendar = Calendar.getInstance();
        initViews();
    }

    @Override
    public final void attach(final EpgScreen epgScreen, final EpgSettings epgSettings) {

        state = epgSettings;
        // The labels are offsets of whole days from the current time. A label at index n is used
        // for times n days after originMillis.
        final long startTime = TimeUtils.currentTimeMillis();

        timeLabels.add("");
        for (int day = 1; day < 9; day++) {
            timeLabels.add(AppLogger.formatDate(startTime + (DateUtils.DAY_IN_MILLIS * day)));
        }
    }

    @Override
    public final void buildViews(final LayoutInflater inflater) {
        timelineList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Uses the state set in attach. A null state here would fail later when the adapter binds.
        timelineList.setAdapter(new TimelineAdapter(getContext(), state));
        reset();
    }

    @Override
    public final void refresh() {
        timelineList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public final void highlightProgram(final ProgramWrapper program) {
        // In compact layout the date follows seekTo instead of the highlighted program.
        if (!state.isCompactLayout) {
            updateDateText(program.program.start_time);
        }
    }

    public final void updateDateText(final long timeInSec) {
        TextView dateText = currentDateText;
        long timeInMillis = timeInSec * 1000;
        // The index counts whole days from originMillis. For example, 36 hours after origin gives
        // 129600000 / 86400000 = 1, so it uses the label for tomorrow. Times before origin clamp
        // to 0.
        int index = Math.max((int) (timeInMillis - originMillis) / (24 * 60 * 60 * 1000), 0);
        String newText;
        if (index < timeLabels.size()) {
            newText = timeLabels.get(index);
        } else {
            EventLogger.getInstance().logWarn("EpgTimelineView", "Display time out of predefined scope, time: " + timeInMillis);
            newText = AppLogger.formatDate(timeInMillis);
        }
        // setText is skipped when the text is unchanged, so repeated highlights on the same day do
        // not reset the view's text.
        if (!dateText.getText().toString().equals(newText)) {
            dateText.setText(newText);
        }
    }

    @Override
    public final void reset() {
        long now = TimeUtils.currentTimeSeconds();
        EpgSettings epgDataModel = state;
        long windowStart = epgDataModel.currentTime;
        // The indicator is shown only when now lies within the window, bounds included. Its left
        // margin is offset by half its measured width so that its center sits at the computed
        // position. Before the first measure that width is 0.
        if (windowStart <= now && now <= windowStart + epgDataModel.windowDuration) {
            int left = (int) (epgDataModel.pixelsPerMinute * (now - windowStart));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) liveIndicator.getLayoutParams();
            params.leftMargin = left - liveIndicator.getMeasuredWidth() / 2;
            liveIndicator.setLayoutParams(params);
            liveIndicator.setVisibility(VISIBLE);
        } else {
            liveIndicator.setVisibility(INVISIBLE);
        }
    }

    @Override
    public final void seekTo(final long time) {
        // The slot index counts half-hour slots from the window start, and the offset is the time
        // modulo 1800. For example, time = windowStart + 4500 with a half-hour-aligned windowStart
        // gives index 2 and offset 900. The negative scroll offset moves the slot's start left by
        // offset times pixelsPerMinute.
        long adjustedTime = time - state.windowStart;
        int index = (int) (adjustedTime / 1800L);
        int offset = (int) (time % 1800L);
        ((LinearLayoutManager) timelineList.getLayoutManager()).scrollToPositionWithOffset(index, -(int) (offset * state.pixelsPerMinute));
        reset();
        // Posted so the aligner runs later on the view's message queue, after this scroll has been
        // requested.
        post(new TimelineTitleAligner(this));
        if (state.isCompactLayout) {
            updateDateText(time);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        return true;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent e) {
        return true;
    }

    public final void initViews() {
        View.inflate(getContext(), R.layout.epg_timeline_view, this);
        timelineList = findViewById(R.id.timeline);
        currentDateText = findViewById(R.id.current_date);
        liveIndicator = findViewById(R.id.live_indicator);

        timelineList.setFocusable(false);
        // On devices other than Fire TV, the whole header and its children are hidden from
        // accessibility services.
        if (AppManager.getDeviceType() != DeviceType.FIRE_TV) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Each item is one half-hour slot starting at windowStart plus 1800 seconds times its
     * position.
     */
    public final class TimelineAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final EpgSettings state;
        public final SimpleDateFormat hourFormat;
        public final SimpleDateFormat halfHourFormat;

        public TimelineAdapter(final Context context, final EpgSettings state) {
            this.state = state;
            this.hourFormat = new SimpleDateFormat("h a");
            // The minute field is not padded, so 3:30 PM formats as "3:30 PM", and a 3:05 start
            // would show "3:5 PM".
            this.halfHourFormat = new SimpleDateFormat("h:m a");
            inflater = LayoutInflater.from(context);
        }

        // Number of half-hour slots
        @Override
        public final int getItemCount() {
            // The slot count comes from remainingWindow divided by 1800. For example, 7200 gives 4
            // slots.
            return (int) Math.ceil(state.remainingWindow / 1800L);
        }

        // Creates a time item holder
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View timeItemView = inflater.inflate(R.layout.epg_time_item, parent, false);
            return new TimeViewHolder(timeItemView);
        }

        // Binds the label of one half-hour slot
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            TimeViewHolder holder = (TimeViewHolder) viewHolder;
            EpgSettings dm = state;
            long currentTime = (dm.windowStart + (position * 1800L)) * 1000L;
            long now = TimeUtils.currentTimeMillis();
            TextView timeText = holder.timeText;
            // The slot that contains the current time shows the "on now" text instead of a clock
            // label. Slot ends are exclusive.
            if (currentTime <= now && now < currentTime + DateUtils.HOUR_IN_MILLIS / 2) {
                timeText.setText(((DependencyComponent) AppManager.dependencies).getStringProvider()
                        .getString(R.string.on_now_text));
            } else {
                calendar.setTimeInMillis(currentTime);
                // Slots that start on the hour use "h a", for example "3 PM". Any other minute
                // uses the half-hour format.
                SimpleDateFormat dateFmt = calendar.get(Calendar.MINUTE) > 0 ? halfHourFormat : hourFormat;
                timeText.setText(dateFmt.format(calendar.getTime()));
                // Only Fire TV with voice-over gets an explicit content description on the
                // non-live labels.
                if (AppManager.sessionHelper.getVoiceOver().isEnabled()
                        && AppManager.getDeviceType() == DeviceType.FIRE_TV) {
                    timeText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    timeText.setFocusable(false);
                    timeText.setContentDescription(((DependencyComponent) AppManager.dependencies).getStringProvider()
                            .getString(R.string.accessibility_on));
                }
            }
            View itemView = holder.itemView;
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Each item is sized to the pixel width of half an hour, so the scroll math in seekTo
            // lines up with the slot positions.
            lp.width = dm.toPixels(1800L);
            itemView.setLayoutParams(lp);
        }
    }

    public final class TimeViewHolder extends RecyclerView.ViewHolder {

        public final TextView timeText;

        public TimeViewHolder(final View view) {
            super(view);
            timeText = view.findViewById(R.id.time_text);
            TextView debugText = view.findViewById(R.id.debug_date);
        }
    }
}
