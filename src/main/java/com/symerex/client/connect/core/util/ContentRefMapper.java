/*
 * A two-mode mapping function for Rx chains. The kind passed to the constructor chooses the mode,
 * and it also decides what the first and second fields hold.
 */
package com.symerex.client.connect.core.util;

import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.tv.playback.PlaybackHelper;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;
import functions.RecordingMapper;
import app.player.PlaybackTiming;

public final class ContentRefMapper implements RecordingMapper {
   public final int kind;
   public final Object second;
   public final Object first;

   /**
    * With kind 0, first and second are the ref id and ref type strings that appear in the error
    * text. With any other kind, they are a PlaybackHelper and a PlaybackTiming.
    */
   public ContentRefMapper(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public Object call(Object paramObject) {
      int kind = this.kind;
      Object second = this.second;
      Object first = this.first;
      // kind 0 picks the first shared ref of a response, any other kind starts playback for a channel
      switch (kind) {
      case 0: {
         SharedRefDetailsResponse response = (SharedRefDetailsResponse) paramObject;
         // A missing or empty shared_refs list throws. Inside an Rx map, this reaches the
         // subscriber as an onError.
         if (!StringUtils.hasItems(response.shared_refs)) {
            throw new IllegalStateException(app.callbacks.StringJoiner.concat("Could not load content for refId = ",
                  (String) first, "refType", (String) second));
         }
         return response.shared_refs.get(0);
      }
      default: {
         PlaybackHelper playbackHelper = (PlaybackHelper) first;
         PlaybackTiming timing = (PlaybackTiming) second;
         EpgChannel channel = (EpgChannel) paramObject;
         rx.Completable result;
         // A null channel yields a failed Completable rather than a thrown exception, so the error
         // stays inside the stream.
         if (channel == null) {
            result = rx.Completable.error(new RuntimeException("Current channel has restricted content."));
         } else {
            result = playbackHelper.startPlayback(timing);
         }
         return result;
      }
      }
   }
}
