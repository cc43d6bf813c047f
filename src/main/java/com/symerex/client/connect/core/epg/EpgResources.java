/*
 * Loads guide cell strings, colors, a transparent drawable and the left padding from the app's
 * resources in a static block, so every value is fixed for the process once the class is first
 * touched. Callers read the static fields; instance holds no state of its own.
 */
package com.symerex.client.connect.core.epg;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;

/**
 * The guide's program cells' texts, colors and padding, read once from the app's resources.
 */
public final class EpgResources {
    public static final EpgResources instance;

    public static final String startOverFlag;
    public static final String timeshiftFlagFormat;
    public static final String catchupFlagFormat;
    public static final String recordingFlag;
    /** Shown for a program that may be recorded in home only. */
    public static final String recordingIhOnlyFlag;
    /** Title color of the program airing now, on the TV's dark guide. */
    public static final ColorStateList textColor;
    /** Title color of the program airing now, on the phone's (and tablet's) light guide. */
    public static final ColorStateList mobileTextColor;
    /** Title color of the programs still to come (and past ones). */
    public static final ColorStateList futureTextColor;
    /** Takes the place of the recording icon when a program has none. */
    public static final Drawable transparentBackground;
    public static final int leftPadding;

    static {
        // Runs on the first access to any field, so the app context must already be set by then;
        // an exception here leaves the class unusable for the rest of the process.
        Resources r = AppManager.getAppContext().getResources();
        startOverFlag = r.getString(R.string.debug_startover_flag);
        timeshiftFlagFormat = r.getString(R.string.debug_timeshift_flag_fmt);
        catchupFlagFormat = r.getString(R.string.debug_catchup_flag_fmt);
        recordingFlag = r.getString(R.string.debug_recording_flag);
        recordingIhOnlyFlag = r.getString(R.string.debug_recording_ih_flag);
        // valueOf gives one color for every view state, so pressed or focused cells keep the same
        // title color.
        textColor = ColorStateList.valueOf(r.getColor(R.color.tv_white));
        mobileTextColor = ColorStateList.valueOf(r.getColor(R.color.black));
        futureTextColor = ColorStateList.valueOf(r.getColor(R.color.gray));
        transparentBackground = new ColorDrawable(Color.TRANSPARENT);
        // Converted to whole pixels for the current screen density when the class loads.
        leftPadding = r.getDimensionPixelSize(R.dimen.epg_program_view_left_padding);
        instance = new EpgResources();
    }
}
