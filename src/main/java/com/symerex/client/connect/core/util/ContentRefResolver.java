/*
 * Turns a ref id and ref type into a Single of content data. It dispatches on the type to
 * recordings, EPG programs, on-demand inventory, shared refs, channels or series, and reuses
 * already-loaded data when it matches. Shared-ref lookups go through fetchSharedRefDetails, which
 * picks between two content API request shapes. resolveContentWithFallback tries a shared ref
 * first and falls back to the plain ref. Two small helpers compute EPG time spans from the
 * configured max age.
 */
package com.symerex.client.connect.core.util;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.epg.EpgConfig;
import com.symerex.client.connect.core.epg.ProgramUtils;
import com.symerex.client.connect.core.models.SeriesEpisodes2;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.connect.core.ott.OttHelper;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;
import app.di.DependencyComponent;
import app.helpers.ConfigDecryptor;
import playback.SessionContentLoader;
import app.factory.ServiceFactory;
import app.callbacks.StringJoiner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rx.internal.util.ScalarSynchronousSingle;
import rx.Observable;
import rx.Single;

public final class ContentRefResolver {
   /**
    * When aligned, the end is TimeUtils.alignTime(5, now). Otherwise the end is the current time
    * rounded up to the next multiple of 100: 1234 gives 1300, and exactly 1300 gives 1400 because
    * 100 is always added. The slice is built from end minus maxAge, with maxAge as the second
    * argument.
    */
   public static TimeSlice getDayWindow(boolean aligned) {
      long maxAge = EpgConfig.getInstance().maxAgeSeconds;
      long end;
      if(aligned) {
         end = TimeUtils.alignTime(5, TimeUtils.currentTime());
      } else {
         end = TimeUtils.currentTime();
         end = end - end % 100L + 100L;
      }

      return new TimeSlice(end - maxAge, maxAge);
   }

   /**
    * Reads catchup_config.past_data_days from the client config and converts days to seconds, so 7
    * days gives 604800. If either key is missing, the JSON error makes it return the EPG max age
    * instead.
    */
   public static long getCatchupWindowSeconds() {
      int pastDays;
      try {
         pastDays = CoreServices.getClientConfig().getJSONObject("catchup_config").getInt("past_data_days");
      } catch (JSONException e) {
         return EpgConfig.getInstance().maxAgeSeconds;
      }

      return pastDays * 86400;
   }

   public static Observable<SharedRefDetailsResponse> getSharedRefById(String refId) {
      // Uses the active profile's account id as the user id and passes a null flag.
      return fetchSharedRefDetails(refId, ((DependencyComponent)AppManager.dependencies).getProfileManager().getActiveProfileAccountId(), (Boolean)null);
   }

   public static Observable<SharedRefDetailsResponse> fetchSharedRefDetails(String refId, String userId, Boolean flag) {
      Observable details;
      // The extended request adds two null arguments and the flag. Both request shapes pass each
      // OTT provider id only when it has text, and null otherwise.
      if(ContentUtils.useExtendedSharedRefRequest()) {
         details = AppManager.sessionHelper.getContentApi().getSharedRefDetails(userId, refId, (Boolean)null, (String)null, StringUtils.hasText(OttHelper.getSuperAggregationProviderId())?OttHelper.getSuperAggregationProviderId():null, StringUtils.hasText(OttHelper.getBte2ProviderId())?OttHelper.getBte2ProviderId():null, flag);
      } else {
         details = AppManager.sessionHelper.getContentApi().getSharedRefDetails(userId, refId, StringUtils.hasText(OttHelper.getSuperAggregationProviderId())?OttHelper.getSuperAggregationProviderId():null, StringUtils.hasText(OttHelper.getBte2ProviderId())?OttHelper.getBte2ProviderId():null);
      }

      return details;
   }

   public static Single resolveContent(ContentData data, String refId, String refType) {
      Single result;
      // Both refId and refType must be non-empty; otherwise the returned Single fails.
      if(!StringUtils.isEmpty(refId) && !StringUtils.isEmpty(refType)) {
         // Preloaded data whose ref type differs from refType, ignoring case, is dropped so that
         // no branch below reuses it.
         if(data != null && !refType.equalsIgnoreCase(data.refTypeName)) {
            data = null;
         }

         if("recording".equalsIgnoreCase(refType)) {
            // The recording is looked up locally by id. Program details are then fetched using the
            // recording's program id.
            Recording recording = RecordingManager.getRecordingById(refId);
            if(recording != null) {
               result = RecordingManager.fetchProgramDetailsWithIndividualRecording(recording.program_id);
            } else {
               result = Single.error(new SimpleException(ErrorType.RECORDING_NOT_FOUND_ERROR, "Failed to find recording with id = " + refId));
            }
         } else if("program".equalsIgnoreCase(refType)) {
            if(data != null && data.program != null) {
               result = ScalarSynchronousSingle.create(data);
            } else if(refId.startsWith("_tba_")) {
               // "_tba_" ids carry two numbers and an optional third part, separated by "_"
               if(refId.startsWith("_tba_")) {
                  String suffix = "";
                  // For _tba_12_34_x, removing the marker and splitting gives 12, 34 and x, and x
                  // becomes the suffix. For _tba_12_34 the suffix stays empty. With fewer than two
                  // parts, control falls through to the exception, and a non-numeric part throws
                  // from Long.valueOf. Unlike the other branches, these errors are thrown directly
                  // to the caller instead of being returned as a failed Single.
                  String[] parts = refId.replace("_tba_", "").split("_");
                  if(parts.length > 2) {
                     suffix = parts[2];
                  }
                  if(parts.length > 1) {
                     ContentData tbaData = ContentDataFactory.fromProgram(ProgramUtils.createTbaProgram(Long.valueOf(parts[0]), Long.valueOf(parts[1]), suffix));
                     return ScalarSynchronousSingle.create(tbaData);
                  }
               }
               throw new IllegalArgumentException("Id is not a valid TBA id");
            } else {
               // Fetches the program from the EPG service; if that fails, it resumes with program
               // details from the recording manager. The fallback Single is built here, before the
               // first one has run.
               result = AppManager.sessionHelper.getEpgService().fetchProgram(refId).map(new ResponseMapper(22));
               result = result.onErrorResumeNext(RecordingManager.getProgramDetails(refId).map(new ResponseMapper(22)));
            }
         } else if("vod".equalsIgnoreCase(refType)) {
            if(data != null && data.vod != null) {
               result = ScalarSynchronousSingle.create(data);
            } else {
               OnDemandService onDemandService = AppManager.sessionHelper.getOnDemandService();
               Observable vods;
               if(StringUtils.isEmpty(refId)) {
                  vods = Observable.error(new Throwable("Inventory ID is empty!"));
               } else {
                  ArrayList<String> ids = new ArrayList<>(1);
                  ids.add(refId);
                  vods = onDemandService.loadInventory(new ServiceFactory(ids));
               }
               // The inventory result is mapped through a SessionContentLoader with mode 3. It is
               // then converted to a Single, which fails unless the Observable emits exactly one
               // item.
               result = vods.map(new SessionContentLoader(3, refId, refType)).toSingle();
            }
         } else if("shared_ref".equalsIgnoreCase(refType)) {
            // Preloaded shared-ref data is reused only if it has child entries and is not a search
            // hit.
            if(data != null && StringUtils.hasEntries(data.getChildren()) && data.type != ContentData.Type.SHARED_REF_SEARCH_HIT) {
               result = ScalarSynchronousSingle.create(data);
            } else {
               List hintedAssets;
               if(data != null) {
                  hintedAssets = data.getHintedAssets();
               } else {
                  hintedAssets = null;
               }

               // ContentRefMapper kind 0 picks the response's first shared ref. That ref is then
               // mapped together with the hinted assets of any preloaded data, or with null when
               // there is none.
               result = getSharedRefById(refId).map(new ContentRefMapper(0, refId, refType)).map(new app.tiles3.ResponseMapper(hintedAssets, 10)).toSingle();
            }
         } else if("channel".equalsIgnoreCase(refType)) {
            // Channel data is reused when its id equals refId. Otherwise the channel is looked up
            // synchronously in the EPG service and wrapped, or the Single fails if no channel is
            // found.
            if(data != null && data.id.equals(refId)) {
               result = ScalarSynchronousSingle.create(data);
            } else {
               EpgChannel channel = AppManager.sessionHelper.getEpgService().getChannel(refId);
               if(channel != null) {
                  ContentData channelData = ContentDataFactory.fromChannel(channel);
                  result = ScalarSynchronousSingle.create(channelData);
               } else {
                  result = Single.error(new IllegalArgumentException(StringJoiner.join("No channel found for channel: ", refId)));
               }
            }
         } else if("series".equalsIgnoreCase(refType)) {
            result = ConfigDecryptor.toSingle(SeriesEpisodes2.fetchEpisodes(refId));
         } else {
            result = Single.error(new IllegalArgumentException(StringJoiner.join("Unsupported ref type = ", refType)));
         }
      } else {
         result = Single.error(new IllegalArgumentException("Empty refId or refType"));
      }

      return result;
   }

   public static Single<ContentData> resolveContentWithFallback(String refId, String refType, String sharedRefId, ContentData data) {
      Single result;
      // A shared ref id is tried first only when the ref type is not already shared_ref, and if
      // that resolve fails the plain ref is resolved instead. Both Singles are built up front, so
      // both resolveContent calls run their synchronous parts at once. For example, an invalid TBA
      // id throws here even if the shared ref would succeed.
      if(StringUtils.hasText(sharedRefId) && !"shared_ref".equalsIgnoreCase(refType)) {
         result = resolveContent(data, sharedRefId, "shared_ref").onErrorResumeNext(resolveContent(data, refId, refType));
      } else {
         result = resolveContent(data, refId, refType);
      }

      return result;
   }
}
