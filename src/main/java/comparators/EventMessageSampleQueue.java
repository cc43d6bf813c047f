package comparators;

import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.KindHolder;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import media.EventMessageStream;

import source.SampleReader;

import androidx.media3.common.util.Util;

/** A sample queue of a single emsg event stream. */
public final class EventMessageSampleQueue implements SampleReader {

  public final Format format;
  public final KindHolder formatHolder;
  public long[] sampleTimesUs;

  public boolean formatSent;
  public int readIndex;
  public long seekTimeUs;

  public EventMessageStream eventStream;
  public boolean live;

  /**
   * Creates a new event sample queue.
   */
  public EventMessageSampleQueue(EventMessageStream eventStream, Format format, boolean live) {
    this.format = format;
    this.eventStream = eventStream;
    formatHolder = new KindHolder(1);

    // Start with unset seek time.
    seekTimeUs = -9223372036854775807L;
    // Assigned before updateManifest. With readIndex still 0 and no seek pending, that call leaves
    // readIndex at 0.
    sampleTimesUs = eventStream.presentationTimesUs;
    updateManifest(eventStream, live);
  }

  /** Resets the sample queue for the given manifest to consume all unexposed sample times. */
  public final void updateManifest(EventMessageStream eventStream, boolean live) {

    // Time of the last sample read, so that reading resumes after it.
    long lastTimeConsumed = readIndex == 0
                            ? -9223372036854775807L
                            : sampleTimesUs[readIndex - 1];

    // lastTimeConsumed has to be read from the old array above, before sampleTimesUs is replaced.
    this.live = live;
    this.eventStream = eventStream;
    sampleTimesUs = eventStream.presentationTimesUs;

    // A pending seek past the end of a live stream is applied again to the new samples. Otherwise
    // reading resumes after the last consumed time.
    if (seekTimeUs != -9223372036854775807L) {
      seekTo(seekTimeUs);
    } else if (lastTimeConsumed != -9223372036854775807L) {
      readIndex = Util.binarySearchCeil(sampleTimesUs, lastTimeConsumed, false, false);
    }
  }

  // SampleReader implementation.

  @Override
  public final boolean isReady() {
    return true;
  }

  @Override
  public final void maybeThrowError() {
    // Do nothing.
  }

  @Override
  public final int readData(
      KindHolder first, DecoderInputBuffer second, int third) {
    // Captured before any increment, so data and timestamp come from the sample read in this call.
    int sampleIndex = readIndex;
    boolean noMoreSamples = sampleIndex == sampleTimesUs.length;
    // A live stream at its end does not finish. It reports no sample and waits for more events.
    if (noMoreSamples && !live) {
      second.setFlags(4);
      return -4;
    }
    // Send the format first, or whenever flag 2 asks for it
    if ((third & 2) != 0 || !formatSent) {
      first.d = format;
      formatSent = true;
      return -5;
    } else if (noMoreSamples) {
      return -3;
    } else {
      // Without flag 1 the sample is consumed
      if ((third & 1) == 0) {
        readIndex++;
      }
      // Without flag 4 the sample data is written
      if ((third & 4) == 0) {
        EventMessage eventMessage = eventStream.events[sampleIndex];
        byte[] serializedEvent = formatHolder.encode(eventMessage);
        second.ensureSpaceForWrite(serializedEvent.length);
        second.data.put(serializedEvent);
      }
      second.timeUs = sampleTimesUs[sampleIndex];
      second.setFlags(1);
      return -4;
    }
  }

  @Override
  public final int skipData(long positionUs) {
    // Never moves backwards. A position before the current sample skips nothing and returns 0.
    int newReadIndex = Math.max(readIndex, Util.binarySearchCeil(sampleTimesUs, positionUs, true, false));
    int skipCount = newReadIndex - readIndex;
    readIndex = newReadIndex;
    return skipCount;
  }

  public final void seekTo(long timeUs) {
    readIndex = Util.binarySearchCeil(sampleTimesUs, timeUs, true, false);
    // If a live seek lands past the last sample, the seek time is kept so the next manifest update
    // can apply it. Otherwise it is cleared.
    boolean seekToEnd = live && readIndex == sampleTimesUs.length;
    seekTimeUs = seekToEnd ? timeUs : -9223372036854775807L;
  }
}
