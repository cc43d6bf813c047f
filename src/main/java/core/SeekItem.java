/*
 * Immutable pair of a frame's time offset and file name, one per thumbnail.
 */
package core;

/** One thumbnail frame of a visual seek model: its time in seconds and its file name. */
public final class SeekItem {
    public final int offset;
    public final String name;

    public SeekItem(int offset, String name) {
        this.offset = offset;
        this.name = name;
    }
}
