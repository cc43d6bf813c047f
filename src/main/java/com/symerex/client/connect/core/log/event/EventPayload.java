/*
 * Builds analytics event payloads: a Builder loads a JSON schema from app assets that maps field
 * names to types, then copies matching fields from state held by the EventLogger instance into the
 * payload's key/value container. Each object passed to the private put is read as a string map
 * through the shared Gson adapter, and only keys the schema lists with non-empty values are kept,
 * so the schema acts as a whitelist. The RetaEventEnum constructor reads logging4.0 schemas merged
 * with statically cached common dimensions, while the String constructor reads logging3.0 schemas.
 * Payloads leave through buildRetaPayload, which coerces number and epoch fields, or through
 * buildAsDirectRequest and addTrickPlayInfo, which copy the container into a JSONObject and wrap
 * it as an events array.
 */
package com.symerex.client.connect.core.log.event;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.error.ErrorEvent;
import com.symerex.client.connect.core.log.event.payload.AuthPlatform;
import com.symerex.client.connect.core.log.event.payload.AuthService;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.log.event.payload.TrickPlayInfo;
import com.symerex.client.connect.core.log.event.payload.error.ErrorClass;
import com.symerex.client.connect.core.util.JsonLogHelper;
import com.symerex.client.util.TimeUtils;
import com.symerex.client.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlinx.serialization.json.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload {

  /**
   * Main output, field name to value, filled by every Builder put, so a later write to the same
   * key replaces an earlier one; as a ConcurrentHashMap it rejects null keys and values.
   */
  private final ConcurrentHashMap<String, Object> mPayloadContainer = new ConcurrentHashMap<>();
  /**
   * Request-level entries; addTrickPlayInfo stores the serialized events array here under events.
   */
  private final ConcurrentHashMap<String, String> mDirectRequestPayload = new ConcurrentHashMap<>();
  /**
   * JSON mirror of the container, filled only by buildAsDirectRequest and addTrickPlayInfo.
   */
  private final JSONObject mPayloadJSON = new JSONObject();

  /**
   * One adapter shared by all instances, used to read both schema files and payload objects as
   * string-to-string maps.
   */
  private static final TypeAdapter<Map<String, String>> sTypeAdapter = new Gson().getAdapter(new TypeToken<Map<String, String>>() {});

  /**
   * Read by the first RetaEventEnum Builder that finds them null and reused after that; setting
   * one to null through its setter makes the next Builder read the asset again.
   */
  private static Map<String, String> commonDimensions = null;
  private static Map<String, String> customCommonDimensions = null;
  /**
   * Resolved from the application context by a Builder; while it stays null, Builders skip schema
   * loading and leave eventMap null.
   */
  private static AssetManager sAssetManager;

  private static Map<String, String> loadJsonFromAsset(String assetName) {
    Map<String, String> map = new HashMap<>();
    String path = "logging4.0/" + assetName + ".json";
    // A new map is returned on each call so callers can merge into it without changing the cached
    // maps; an IOException is logged and leaves the map empty.
    try (InputStream json = sAssetManager.open(path)) {
      map.putAll(sTypeAdapter.fromJson(new BufferedReader(new InputStreamReader(json))));
    } catch (IOException e) {
      EventLogger.getInstance().logError("EventPayload", "Can't read file: {}, error: {}", path, e);
    }
    return map;
  }

  private EventPayload() {
  }

  public static class Builder {

    private EventPayload payload;
    /**
     * Schema for this event, field name to type; it stays null when no asset manager is available
     * or the logging3.0 file can't be read, and then put(Object) adds nothing.
     */
    private Map<String, String> eventMap;

    /**
     * Merge order matters: the event schema first, then common dimensions, then custom common
     * dimensions for non-heartbeat events, so a shared dimension's type replaces an event-level
     * type with the same key. The source calls that follow fill the container, and later calls
     * overwrite earlier ones on shared keys.
     */
    public Builder(RetaEventEnum ree) {
      payload = new EventPayload();
      if (sAssetManager == null) {
        setAssetManager(getAssetManager());
        if (sAssetManager == null) {
          return;
        }
      }
      // Spaces become underscores, so an event named "Page View" reads logging4.0/Page_View.json.
      String assetName = ree.eventName.replace(" ", "_");
      eventMap = loadAssetMap(assetName);
      if (commonDimensions == null) {
        commonDimensions = loadAssetMap("common_dimensions");
      }
      eventMap.putAll(commonDimensions);

      if (!ree.heartBeat) {
        if (customCommonDimensions == null) {
          customCommonDimensions = loadAssetMap("common_custom_dimensions");
        }
        eventMap.putAll(customCommonDimensions);
      }

      screenViewInfo();
      appInfo();
      deviceInfo();
      mediaInfo();
      userInfo();
      customData();
      sessionInfo();
      commonViewInfo(ree.eventName);
      retaContextInfo();
    }

    public Builder(String eventName) {
      payload = new EventPayload();
      // This path loads a logging3.0 schema without common dimensions and fills only screen view,
      // app and device info.
      String path = "logging3.0/" + eventName.replace(" ", "_") + ".json";
      if (sAssetManager == null) {
        setAssetManager(getAssetManager());
        if (sAssetManager == null) {
          return;
        }
      }

      // On a read failure the constructor returns before filling anything, leaving eventMap null.
      try (InputStream json = sAssetManager.open(path)) {
        eventMap = sTypeAdapter.fromJson(new BufferedReader(new InputStreamReader(json)));
      } catch (IOException e) {
        EventLogger.getInstance().logError("EventPayload", "Can't read file: {}, error: {}", path, e);
        return;
      }
      screenViewInfo();
      appInfo();
      deviceInfo();
    }

    private AssetManager getAssetManager() {
      Context context = AppManager.getAppContext();
      return context == null ? null : context.getAssets();
    }

    @SuppressWarnings({"unchecked"})
    private Map<String, String> getPayloadData(Object obj) {
      // obj must be non-null, and its toString must give a JSON object; for example
      // {"a":"1","b":"","c":"2"} against a schema listing a and b keeps only a, because b is empty
      // and c is not in the schema. An IOException while parsing is logged and yields an empty
      // map.
      Map<String, String> result = new HashMap<>();
      try {
        Map<String, String> map = sTypeAdapter.fromJson(obj.toString());
        if (map != null && eventMap != null) {
          for (Map.Entry<String, String> entry : map.entrySet()) {
            if (eventMap.get(entry.getKey()) != null && StringUtils.isNotEmpty(entry.getValue().toString())) {
              result.put(entry.getKey(), entry.getValue());
            }
          }
        }
      } catch (IOException e) {
        EventLogger.getInstance().logError("EventPayload", "Got IOException in EventPayload", e);
      }
      return result;
    }

    /**
     * Convert a String to a numeric value
     *
     * @param value the string to convert
     * @return a representation of the value as a Number, or null if there's no valid conversion
     */
    private static Number parseNumber(String value) {
      // Long is tried first so integral strings keep exact precision: "42" gives Long 42, "4.5"
      // fails Long and gives Double 4.5, and "abc" fails both and gives null.
      Number number = null;
      try {
        number = Long.parseLong(value);
      } catch (NumberFormatException ignored) {
      }
      try {
        return number == null ? Double.parseDouble(value) : number;
      } catch (NumberFormatException ignored) {
        return null;
      }
    }

    /**
     * Convert an Object to a numeric value
     *
     * @param value the object to convert
     * @return a representation of the object as a Number, or null if there's no valid conversion
     */
    public static Number toNumeric(Object value) {
      if (value == null) {
        return null;
      }
      if (value instanceof Number) {
        // An existing Number keeps its own type; an Integer stays an Integer rather than becoming
        // a Long.
        return (Number) value;
      }
      return parseNumber(value.toString());
    }

    /**
     * Produces an events entry holding [{"key":key,"segmentation":{...}}] in the direct request
     * payload. Segmentation is the payload JSONObject, so buildAsDirectRequest must run first for
     * container fields to appear in it. Unlike trickPlayInfo(), this reads the trick play array
     * without resetting it, and putOpt omits a null key.
     */
    public EventPayload addTrickPlayInfo(String key) {
      TrickPlayInfo trickPlayInfo = EventLogger.getInstance().trickPlayInfo;
      try {
        payloadJsonOf(this.payload).putOpt("trickplays", trickPlayInfo.getTrickPlayInfoArray().toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      JSONObject eventsObject = new JSONObject();
      try {
        eventsObject.putOpt("key", key);
        eventsObject.putOpt("segmentation", payloadJsonOf(this.payload));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      JSONArray jsonArray = new JSONArray();
      jsonArray.put(eventsObject);
      directRequestPayloadOf(this.payload).put("events", jsonArray.toString());
      return this.payload;
    }

    public Builder appInfo() {
      return put(EventLogger.getInstance().eventContext.appInfo);
    }

    public Builder appLaunchInfo() {
      return put(EventLogger.getInstance().appLaunchInfo);
    }

    public Builder authPlatform(AuthPlatform authPlatform) {
      return put(authPlatform);
    }

    public Builder authService(AuthService authService) {
      return put(authService);
    }

    public Builder blackOutInfo() {
      return put(EventLogger.getInstance().blackOutInfo);
    }

    public Builder blackoutInfo(boolean isStatic) {
      return put("static_blackout", String.valueOf(isStatic));
    }

    public EventPayload build() {
      return this.payload;
    }

    public Builder buildAsDirectRequest() {
      // Copies each container entry into the JSON mirror, overwriting same-named JSON keys;
      // entries added to the container afterwards are not copied.
      for (Map.Entry<String, Object> obj : payloadContainerOf(this.payload).entrySet()) {
        try {
          payloadJsonOf(this.payload).putOpt(obj.getKey(), obj.getValue());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return this;
    }

    public JsonObject buildRetaPayload() {
      Map<String, Object> rawPayload = payloadContainerOf(this.payload);
      // Works on a copy so the container keeps its original strings.
      Map<String, Object> retaPayload = new ConcurrentHashMap<>(rawPayload);
      try {
        for (Map.Entry<String, String> entry : eventMap.entrySet()) {
          String key = entry.getKey();
          String type = entry.getValue();
          // A parseable value replaces the string with a Number, and an unparseable or absent
          // value removes the key: a number field holding "12" becomes 12, while "n/a" is dropped.
          if ("number".equals(type) || "epoch".equals(type)) {
            Number number = toNumeric(rawPayload.get(key));
            if (number != null) {
              retaPayload.put(key, number);
            } else {
              retaPayload.remove(key);
            }
          }
        }
        return JsonLogHelper.toJsonObject(retaPayload);
      } catch (Exception e) {
        e.printStackTrace();
        return new JsonObject(new HashMap<>());
      }
    }

    public Builder commonViewInfo(String eventName) {
      // event_name and event_timestamp skip the schema filter, but commonInfo is put afterwards,
      // so a schema-listed key with the same name in commonInfo overwrites them.
      this.put("event_name", eventName);
      this.put("event_timestamp", String.valueOf(TimeUtils.getCurrentTime()));
      return put(EventLogger.getInstance().eventContext.commonInfo);
    }

    public Builder contentInfo() {
      return put(EventLogger.getInstance().contentInfo);
    }

    public Builder customData() {
      return put(EventLogger.getInstance().eventContext.customData);
    }

    public Builder deviceInfo() {
      return put(EventLogger.getInstance().eventContext.deviceInfo);
    }

    public Builder errorDevInfo() {
      return put(EventLogger.getInstance().errorDevInfo);
    }

    public Builder errorInfo() {
      return put(EventLogger.getInstance().errorInfo);
    }

    public Builder filters() {
      String filters = EventLogger.getInstance().eventContext.filters;
      // Added directly without the schema check, and only when non-empty.
      if (StringUtils.isNotEmpty(filters)) {
        payloadContainerOf(this.payload).put("filters", filters);
      }
      return this;
    }

    public Builder locationInfo() {
      return put(EventLogger.getInstance().eventContext.locationInfo);
    }

    public Builder mediaErrorInfo() {
      return put(EventLogger.getInstance().mediaErrorInfo);
    }

    public Builder mediaInfo() {
      return put(EventLogger.getInstance().mediaInfo);
    }

    public Builder mediaStats() {
      MediaStats mediaStats = EventLogger.getInstance().mediaStats;
      return put(mediaStats);
    }

    public Builder mediaStatsWithErrorInfo() {
      MediaStats mediaStats = EventLogger.getInstance().mediaStats;
      this.put(mediaStats);
      // Sanity checks: report an error event if the recorded timestamps or positions are inconsistent
      long mediaStartTimestamp = 0;
      long mediaLastTimestamp = 0;
      long videoStartTimestamp = 0;
      long videoLastTimestamp = 0;
      // An empty string leaves a value at 0, which the MST/MET check below treats as inconsistent;
      // a non-numeric string makes Long.parseLong throw NumberFormatException out of this method.
      if (StringUtils.isNotEmpty(mediaStats.MediaStartedTimestamp)) {
        mediaStartTimestamp = Long.parseLong(mediaStats.MediaStartedTimestamp);
      }

      if (StringUtils.isNotEmpty(mediaStats.MediaLastTimestamp)) {
        mediaLastTimestamp = Long.parseLong(mediaStats.MediaLastTimestamp);

      }
      // For example, a start of 1000 with a last of 900 is reported, and so is a missing start.
      if (mediaStartTimestamp <= 0 || mediaLastTimestamp <= 0 || mediaStartTimestamp > mediaLastTimestamp) {
        String msg = "logPlaybackEndedEvent Incorrect MST/MET detected! At- " + System.currentTimeMillis() + " : MST- " + mediaStartTimestamp + " : MET- " + mediaLastTimestamp;
        EventLogger.getInstance().logError("EventPayload", msg);
        EventLogger.getInstance().postEvent(new ErrorEvent(ErrorClass.SYSTEM_ERROR.toString(), msg, ""));
      }

      if (StringUtils.isNotEmpty(mediaStats.VideoStartPosition)) {
        videoStartTimestamp = Long.parseLong(mediaStats.VideoStartPosition);
      }
      if (StringUtils.isNotEmpty(mediaStats.VideoLastPosition)) {
        videoLastTimestamp = Long.parseLong(mediaStats.VideoLastPosition);
      }
      // The position check is skipped only when both values are 0: a start of 5000 with a last of
      // 0 is reported, while a start of 0 with a last of 5000 is not.
      if (!(videoStartTimestamp == 0 && videoLastTimestamp == 0)) {
        if (videoStartTimestamp > videoLastTimestamp) {
          String msg = "logPlaybackEndedEvent Incorrect VSP/VEP detected! At-" + System.currentTimeMillis() + " : VSP- " + videoStartTimestamp + " : VEP- " + videoLastTimestamp;
          EventLogger.getInstance().logError("EventPayload", msg);
          EventLogger.getInstance().postEvent(new ErrorEvent(ErrorClass.SYSTEM_ERROR.toString(), msg, ""));
        }
      }
      return this;
    }

    public Builder navigationInfo() {
      return put(EventLogger.getInstance().navigationInfo);
    }

    public Builder pinInfo() {
      return put(EventLogger.getInstance().pinInfo);
    }

    public Builder playbackBufferingInfo() {
      return put(EventLogger.getInstance().bufferingInfo);
    }

    public Builder programBufferingInfo() {
      return put(EventLogger.getInstance().secondaryBufferingInfo);
    }

    /**
     * Writes straight into the container without consulting the schema; a null key or value throws
     * NullPointerException from ConcurrentHashMap.
     */
    public Builder put(String key, String value) {
      payloadContainerOf(this.payload).put(key, value);
      return this;
    }

    public Builder referrerInfo() {
      return put(EventLogger.getInstance().referrerInfo);
    }

    public Builder retaContextInfo() {
      return this;
    }

    public Builder screenInstanceId() {
      String screenInstanceId = EventLogger.getInstance().eventContext.screenInstanceId;
      // Like filters, this bypasses the schema and adds the id only when non-empty.
      if (StringUtils.isNotEmpty(screenInstanceId)) {
        payloadContainerOf(this.payload).put("screen_instance_id", screenInstanceId);
      }
      return this;
    }

    public Builder screenViewInfo() {
      return put(EventLogger.getInstance().screenViewInfo);
    }

    public Builder searchInfo() {
      return put(EventLogger.getInstance().searchInfo);
    }

    public Builder sessionInfo() {
      return put(EventLogger.getInstance().eventContext.sessionInfo);
    }

    public Builder trickPlayInfo() {
      // Reads and then clears the shared trick play array, so each recorded trick play appears in
      // one payload only.
      TrickPlayInfo trickPlayInfo = EventLogger.getInstance().trickPlayInfo;
      JSONArray trickPlayInfoArray = trickPlayInfo.getTrickPlayInfoArray();
      trickPlayInfo.resetTrickPlayInfoArray();
      return put("trickplays", trickPlayInfoArray.toString());
    }

    public Builder upgradeInfo() {
      return put(EventLogger.getInstance().upgradeInfo);
    }

    public Builder userInfo() {
      return put(EventLogger.getInstance().eventContext.userInfo);
    }

    /**
     * The schema-filtered merge used by every info method; keys already in the container are
     * replaced.
     */
    private Builder put(Object obj) {
      Map<String, String> contentMap = this.getPayloadData(obj);
      payloadContainerOf(this.payload).putAll(contentMap);
      return this;
    }
  }

  /**
   * These static accessors return the internal maps and JSON object themselves, not copies, so
   * writes through them change this payload.
   */
  public static ConcurrentHashMap<String, String> directRequestPayloadOf(EventPayload payload) {
    return payload.mDirectRequestPayload;
  }

  public static ConcurrentHashMap<String, Object> payloadContainerOf(EventPayload payload) {
    return payload.mPayloadContainer;
  }

  public static JSONObject payloadJsonOf(EventPayload payload) {
    return payload.mPayloadJSON;
  }

  public Map<String, String> getDirectRequestPayload() {
    return mDirectRequestPayload;
  }

  public Map<String, Object> getPayloadContainer() {
    return this.mPayloadContainer;
  }

  @Override
  public String toString() {
    return this.mPayloadContainer.toString();
  }

  public static TypeAdapter getTypeAdapter() {
    return sTypeAdapter;
  }

  public static AssetManager getAssetManager2() {
    return sAssetManager;
  }

  /**
   * Builders call this when they first find the manager null; setting it in advance skips the
   * application-context lookup.
   */
  public static void setAssetManager(AssetManager assetManager) {
    sAssetManager = assetManager;
  }

  public static Map getCommonDimensions() {
    return commonDimensions;
  }

  /**
   * Passing null makes the next RetaEventEnum Builder reload the common_dimensions asset.
   */
  public static void setCommonDimensions(Map map) {
   commonDimensions = map;
  }

  public static Map getCustomCommonDimensions() {
    return customCommonDimensions;
  }

  /**
   * Passing null makes the next non-heartbeat RetaEventEnum Builder reload the
   * common_custom_dimensions asset.
   */
  public static void setCustomCommonDimensions(Map map) {
    customCommonDimensions = map;
  }

  public static Map loadAssetMap(String assetName) {
    return loadJsonFromAsset(assetName);
  }
}
