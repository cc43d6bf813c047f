/*
 * Maps segment numbers to byte ranges and times using one segment table, with segments numbered
 * from 0. Times passed in gain timeOffsetUs to reach table time, and getTimeUs subtracts it again.
 * The table's total duration serves as both the media and the period duration.
 */
package comparators;

import extractor.SegmentTable;

import media.SegmentRange;

import util.SortedArrays;

/** Segment index backed by a single segment table. */
public final class SingleSegmentIndex implements SegmentIndex
{
  public final SegmentTable segmentTable;
  public final long timeOffsetUs;

  /** Creates an index over the given segment table. */
  public SingleSegmentIndex(
      SegmentTable segmentTable, long timeOffsetUs) {
    this.segmentTable = segmentTable;
    this.timeOffsetUs = timeOffsetUs;
  }

  @Override
  public final SegmentRange getSegmentAt(long sequenceNumber)
  {
    long _sequenceNumber = sequenceNumber;
    // The table arrays are int-indexed, so the number must lie within the table's length.
    int cast = (int)_sequenceNumber;
    return new SegmentRange(
        segmentTable.offsets[cast], segmentTable.sizes[cast], null);
  }

  @Override
  public final long getSegmentNumByTime(long timeUs, long periodDurationUs)
  {
    // Example: timeUs 1000 with an offset of 500 searches the table for 1500.
    long _timeUs = timeUs + timeOffsetUs;
    return SortedArrays.searchFloor(segmentTable.timesUs, _timeUs, true);
  }

  /** Always returns 0. */
  @Override
  public final long getStartNumber() {
    return 0;
  }

  /** Always returns true. */
  @Override
  public final boolean isExplicit() {
    return true;
  }


  @Override
  public final long getFirstSegmentNum(long utcTimeMs, long availableDurationUs) {
    return 0;
  }

  @Override
  public final long getTimeUs(long sequenceNumber)
  {
    // Example: a table time of 1500 with an offset of 500 returns 1000, the reverse of
    // getSegmentNumByTime.
    return segmentTable.timesUs[(int)sequenceNumber] - timeOffsetUs;
  }

  @Override
  public final long getSegmentDurationUs(long sequenceNumber, long durationUs)
  {
    return segmentTable.durationsUs[(int)sequenceNumber];
  }

  @Override
  public final long getMediaDurationUs(long presentationDurationUs)
  {
    return segmentTable.durationUs;
  }

  @Override
  public final long getNextAvailableTimeUs(long presentationDurationUs, long timeUs)
  {
    return -9223372036854775807L;
  }

  @Override
  public final long getPeriodDurationUs(long timeUs, long durationUs)
  {
    return segmentTable.durationUs;
  }
}
