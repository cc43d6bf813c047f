/*
 * A snapshot of one TimeWindow for a list row.
 */
package livefilter;

import java.util.ArrayList;

import app.epg.loader.TimeWindow;

/** One row of the filtered live list: a half-hour window's label and its programs. */
public final class ProgramWindow {
    public final String title;
    public final ArrayList programs;

    public ProgramWindow(TimeWindow window) {
        this.title = window.getLabel();
        // The programs are copied into a new list, so later changes to the window's own list do
        // not reach this row.
        this.programs = new ArrayList<>(window.getPrograms());
    }
}
