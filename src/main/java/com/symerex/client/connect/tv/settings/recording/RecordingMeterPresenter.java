/*
 * Draws the header of the recordings screen: a usage meter, the record and schedule tabs, the
 * active profile avatar and a settings button. onBindRowViewHolder fills the meter from the tab
 * controller's RecordingMeterModel and then attaches the focus listener classes. Those listeners
 * call back into this presenter to change selectedTab and to redraw the tabs through
 * updateTabState. selectedTab is state shared between the presenter and those listeners, so every
 * view holder bound by one presenter reads the same tab choice. lastTimeUsed keeps the previous
 * usage figure across binds to decide whether the meter sweeps.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.profile.ProfileAvatarManager;
import com.symerex.client.connect.core.recording.QuotaType;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.mobile.recordings.RecordingMeterModel;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.rest.data.RecordingUsageSummary;
import com.symerex.client.util.StringUtils;
import app.di.DependencyComponent;
import strings.StringProvider;

public final class RecordingMeterPresenter extends RowPresenter {

    /**
     * Resolved once per presenter from the app's dependency container; it supplies the meter text
     * and the accessibility labels.
     */
    public final StringProvider stringResolver = ((DependencyComponent) AppManager.dependencies).getStringProvider();
    /**
     * Starts at zero, so the first bind with any nonzero usage gets the animated sweep.
     */
    public long lastTimeUsed = 0;
    // 2 when the scheduled tab is selected, 1 when the recordings tab is selected
    public int selectedTab;

    /**
     * Row item this presenter expects. The tab controller supplies the meter model, the active
     * profile and tab switching; the listener handles the settings button.
     */
    public static class RecordingMeterRow extends Row {
        public final RecordingTabsController tabSelector;
        public final SettingsRecordingListener model;

        public RecordingMeterRow(RecordingTabsController tabSelector, SettingsRecordingListener model) {
            this.tabSelector = tabSelector;
            this.model = model;
        }
    }

    /**
     * Caches every child view of the header layout once; the tabs are TextViews, and
     * TabNextFocusDownListener reads their ids.
     */
    public static class RecordingMeterViewHolder extends RowPresenter.ViewHolder {

        public final ProgressBar meterBar;
        public final TextView meterHoursUnit;
        public final TextView meterHoursUsed;
        public final TextView recordTab;
        public final TextView scheduleTab;
        public final View recordedTabImage;
        public final View scheduledTabImage;
        public final SimpleDraweeView profileIcon;
        public final ImageView settingsIcon;
        public final LinearLayout profileContainer;
        public final LinearLayout textLayout;


        public RecordingMeterViewHolder(View rootView) {
            super(rootView);
            meterBar = rootView.findViewById(R.id.recording_meter);
            meterHoursUnit = rootView.findViewById(R.id.recording_meter_unit_hours);
            meterHoursUsed = rootView.findViewById(R.id.recording_meter_unit_hours_used);
            recordTab = rootView.findViewById(R.id.record_tab);
            scheduleTab = rootView.findViewById(R.id.schedule_tab);
            recordedTabImage = rootView.findViewById(R.id.recorded_tab_image);
            scheduledTabImage = rootView.findViewById(R.id.scheduled_tab_image);
            profileIcon = rootView.findViewById(R.id.active_profile_icon);
            settingsIcon = rootView.findViewById(R.id.settings_icon);
            profileContainer = rootView.findViewById(R.id.profile_container);
            textLayout = rootView.findViewById(R.id.lin_recording_text_layout);
        }
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        // Clearing the header presenter stops leanback from adding a row header above this row.
        setHeaderPresenter(null);

        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.tv_recording_meter_presenter_layout, parent, false);

        Resources res = rowView.getResources();

        // The row gets a fixed width from resources and fills its parent's height, so it sits as a
        // column. Only the left padding is replaced; the other three sides keep the layout's
        // values.
        rowView.setLayoutParams(new ViewGroup.LayoutParams((int) res.getDimension(R.dimen.tv_manage_recordings_header_width), ViewGroup.LayoutParams.MATCH_PARENT));

        int leftPadding = (int) res.getDimension(R.dimen.lb_browse_padding_start);

        rowView.setPadding(leftPadding, rowView.getPaddingTop(), rowView.getPaddingRight(), rowView.getPaddingBottom());

        return new RecordingMeterViewHolder(rowView);
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        RecordingMeterRow recordingMeterRow = (RecordingMeterRow) item;

        // The cast above lets null through, so a missing item is reported here instead of as a
        // NullPointerException further down.
        if (recordingMeterRow == null) {
            throw new IllegalStateException("No Recording Meter Row data provided.");
        }

        RecordingMeterViewHolder viewHolder = (RecordingMeterViewHolder) holder;

        Context context = viewHolder.view.getContext();

        final RecordingTabsController tabSelector = recordingMeterRow.tabSelector;

        RecordingMeterModel model = tabSelector.tabListener;

        // The meter and its text are shown only for a fixed quota; any other quota type hides them
        // with GONE, which also changes the tablet focus targets below.
        boolean isRecordingMeterVisible = RecordingManager.quotaType == QuotaType.FIXED;

        LinearLayout profileContainer = viewHolder.profileContainer;

        ProgressBar meterBar = viewHolder.meterBar;

        View textLayout = viewHolder.textLayout;

        View recordTab = viewHolder.recordTab;
        View scheduleTab = viewHolder.scheduleTab;

        if (isRecordingMeterVisible) {

            // Scales the bar vertically by 2.5 so it draws thicker without changing its layout
            // height.
            meterBar.setScaleY( 2.5f);
            int meterColor = model.getMeterColor(context);
            String hoursUsed = model.getHoursUsedText();
            String hoursTotal = model.getHoursText();
            RecordingUsageSummary usageSummary = model.usageSummary;

            // Max and progress share the units of time_alloted and time_used. For example, 600
            // allotted and 150 used leaves the bar a quarter full when the animation ends.
            if (RecordingMeterModel.hasQuota(usageSummary)) {
                meterBar.setMax((int) usageSummary.time_alloted);
                meterBar.setProgressTintList(ColorStateList.valueOf(meterColor));
                Animation animation = new MeterProgressAnimation(meterBar, usageSummary.time_used);

                // Only a changed usage value gets the 1.5 second sweep; an unchanged value keeps
                // the animation's default duration, so rebinding the same data does not replay the
                // sweep.
                if (usageSummary.time_used != lastTimeUsed) {
                        animation.setDuration(1500);
                }

                meterBar.startAnimation(animation);
            }

            // Stored after the comparison so the next bind compares against this value.
            lastTimeUsed = usageSummary.time_used;
            // The used text takes the model's meter colour, so the number matches the bar tint.
            String meterHoursUsed = stringResolver.getFormattedString(R.string.meter_unit_hours_used, hoursUsed);
            TextView meterText = viewHolder.meterHoursUsed;
            meterText.setText(meterHoursUsed);
            meterText.setTextColor(meterColor);

            String meterUnitHours = stringResolver.getFormattedString(R.string.meter_unit_hours, hoursTotal);
            TextView meterTextHoursUnit = viewHolder.meterHoursUnit;
            meterTextHoursUnit.setText(meterUnitHours);

            /* meter content description */
            String contentDescription = stringResolver.getFormattedString(R.string.accessibility_recording_meter, hoursUsed, hoursTotal);
            textLayout.setContentDescription(contentDescription);
        } else {
            // GONE also removes the views' space, so the tabs move up when there is no fixed
            // quota.
            meterBar.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind and hold this presenter, so their writes to
        // selectedTab are seen by updateTabState and TabNextFocusDownListener.
        final RecordTabFocusListener tabListener = new RecordTabFocusListener(this, tabSelector, viewHolder);
        recordTab.setOnFocusChangeListener(tabListener);
        final ScheduleTabFocusListener scheduledTabListener = new ScheduleTabFocusListener(this, tabSelector, viewHolder);
        scheduleTab.setOnFocusChangeListener(scheduledTabListener);

        Profile profile = tabSelector.activeProfile;

        // With no active profile, the avatar and the container description keep whatever the
        // layout or an earlier bind set.
        if (profile != null) {
            ProfileAvatarManager.applyAvatar(profile, viewHolder.profileIcon, false, null);

            final String accessibilityProfileSelection = stringResolver.getStringWithReplacements(R.string.accessibility_profile,
                                                                            ImmutableMap.singletonMap("{PROFILE_NAME}", profile.user_nick_name));

            // Joins the profile phrase with the recordings label so a screen reader announces both
            // together.
            profileContainer.setContentDescription(StringUtils.concat(accessibilityProfileSelection, stringResolver.getString(R.string.recordings_text)));
        }

        // Focusing the settings button redraws the tabs without the selected highlight.
        final TabStateFocusListener focusListenerRow = new TabStateFocusListener(this, viewHolder);

        final ImageView settingsBtn = viewHolder.settingsIcon;
        settingsBtn.setOnFocusChangeListener(focusListenerRow);


        settingsBtn.setOnClickListener(v -> recordingMeterRow.model.onSettingsAction());

        // Draws the tabs from the current selectedTab before any focus event arrives; with the
        // initial zero, this shows the recordings tab.
        updateTabState(viewHolder, true);

        // On tablets the row itself is not focusable, so focus lands on its children; the up and
        // down links below form a path between the tabs, the profile container and the meter text.
        if(AppManager.sessionHelper.getDeviceInfo().isTablet()) {
            viewHolder.view.setFocusable(false);

            recordTab.setNextFocusUpId(profileContainer.getId());

            // Up from the schedule tab goes to the meter text when it is visible, and otherwise to
            // the settings button.
            int scheduledNextFocusId = textLayout.getVisibility() == View.VISIBLE ? textLayout.getId() : settingsBtn.getId();
            scheduleTab.setNextFocusUpId(scheduledNextFocusId);

            profileContainer.setFocusable(true);
            textLayout.setFocusable(meterBar.getVisibility() == View.VISIBLE);

            // Because they point up at themselves, focus cannot leave the header upwards from the
            // profile container or the meter text.
            profileContainer.setNextFocusUpId(profileContainer.getId());
            textLayout.setNextFocusUpId(textLayout.getId());

            // These two views choose their down target on every focus change, so moving down
            // returns to whichever tab is selected at that moment.
            final TabNextFocusDownListener tabFocusListener = new TabNextFocusDownListener(this, viewHolder);
            profileContainer.setOnFocusChangeListener(tabFocusListener);
            textLayout.setOnFocusChangeListener(tabFocusListener);
        }
    }

    /**
     * A non-static inner class, so each instance also holds the presenter; startValue is always
     * zero, so the bar fills from empty each time the animation starts.
     */
    public final class MeterProgressAnimation extends Animation {

        public final ProgressBar progressBar;
        public final float startValue;
        public final float endValue;

        public MeterProgressAnimation(ProgressBar progressBar, float endValue) {
            this.progressBar = progressBar;
            this.startValue = 0;
            this.endValue = endValue;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear interpolation: with endValue 150 and interpolatedTime 0.4 the value is 60;
            // the int cast drops fractions, so 59.9 shows as 59.
            float value = startValue + ((endValue - startValue) * interpolatedTime);
            progressBar.setProgress((int) value);
        }
    }

    /**
     * When isTabChanged is true, the active tab and its indicator are marked selected and both
     * tabs are focusable; when false, the selected state is cleared and only the active tab stays
     * focusable. Example: selectedTab 2 with false leaves scheduleTab focusable, with its image
     * visible and unselected, while recordTab becomes unfocusable and its image turns invisible.
     */
    public void updateTabState(RecordingMeterViewHolder viewHolder, boolean isTabChanged) {

        // Exactly one tab is active: 2 picks the schedule tab, and any other value, including the
        // initial 0, picks the recordings tab.
        boolean recordingTabState = selectedTab != 2;
        boolean scheduledTabState = selectedTab == 2;

        viewHolder.scheduleTab.setSelected(scheduledTabState && isTabChanged);
        viewHolder.scheduledTabImage.setVisibility(scheduledTabState ? View.VISIBLE: View.INVISIBLE);
        viewHolder.scheduledTabImage.setSelected(scheduledTabState && isTabChanged);
        viewHolder.scheduleTab.setFocusable(isTabChanged || scheduledTabState);

        viewHolder.recordTab.setSelected(recordingTabState && isTabChanged);
        viewHolder.recordedTabImage.setVisibility(recordingTabState ? View.VISIBLE : View.INVISIBLE);
        viewHolder.recordedTabImage.setSelected(recordingTabState && isTabChanged);
        viewHolder.recordTab.setFocusable(isTabChanged || recordingTabState);

    }
}
