/*
 * Keeps the library's shared state in one lazily built instance: the application context,
 * preferences, skill id, capabilities with their hash, and the auth, event and endpoint managers.
 * initialize() checks its input and hashes the sorted capabilities. Only its first successful run
 * builds the managers, registers lifecycle and screen-state listeners and starts a token request;
 * later runs just compare hashes and restart the event manager on a difference. setAlexaEnabled()
 * and setDownChannelReady() write properties 1 and 0 of the event manager's property list, then
 * post a status change after discovery or a discovery event before it.
 */
package com.amazon.alexa.vsk.clientlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * We define the AlexaClientManager singleton to manage other manager objects. Status
 * changes reported by the app start from here and are relayed to the event manager.
 */
public final class AlexaClientManager {

    private static final String TAG = "AlexaClientManager";

    /**
     * The instance is built when this holder class is first initialized, which happens once on the
     * first getInstance() call, so concurrent callers all receive the same object.
     */
    public static class AlexaClientManagerHolder {
        public static final AlexaClientManager instance = new AlexaClientManager();
    }

    public static AlexaClientManager getInstance() {
        return AlexaClientManagerHolder.instance;
    }

    private AlexaClientManager() {
    }

    public static final HashMap<String, String> featureFlags = new HashMap<>();

    /**
     * True only when the key is present and its value equals "true" ignoring case: "TRUE" gives
     * true, while "yes", a null value or a missing key all give false.
     */
    public static boolean isFlagEnabled(final String flag) {
        return featureFlags.containsKey(flag) && String.valueOf(true).equalsIgnoreCase(featureFlags.get(flag));
    }

    public interface AuthManager {
    }

    public SharedPreferences sp;
    /**
     * Set only by setDownChannelReady(); it is null until then, and initialize() logs just whether
     * it is non-empty.
     */
    public String applicationInstanceId;
    /**
     * Null until the first successful initialize(), as are eventManager and endpointProvider.
     */
    public AlexaClientAuthManager authManager = null;
    public AlexaClientEventManager eventManager = null;
    public AlexaApiEndpointProvider endpointProvider;
    // Application context, kept for the lifetime of the library.
    public Context context;
    public String skillStage;
    public String skillId;
    /**
     * Replaced by a new copy when a later initialize() call brings a different capabilities hash.
     */
    public ArrayList<String> capabilities;

    // MD5 hash of the sorted capabilities list.
    public static String capabilitiesHash;
    // VSK client library is initialized.
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    // Event types
    public static enum EventType {
        EVENT_TYPE_DISCOVERY, // Discovery
        EVENT_TYPE_STATUS_DOWN_CHANNEL_READY, // When DownChannel is ready to receive event.
        EVENT_TYPE_STATUS_ALEXA_ENABLED,      // When Alexa is enabled/disabled.
        EVENT_TYPE_STATUS_VISIBILITY,         // Visibility change.
        EVENT_TYPE_USER                       // Generic Event
    }

    /**
     * Initialize the AlexaClientManager instance.
     */
    public void initialize(Context context, String skillId, List<String> capabilities) {
        // Check to if there is valid capabilities
        if(capabilities == null || capabilities.isEmpty()){
            // Thrown before the initialized flag is touched, so a later call with capabilities can
            // still run the full setup.
            throw new IllegalArgumentException("At least one capability must be provided!");
        }

        // Hash the capabilities.
        final TreeSet<String> capabilitiesTreeSet = new TreeSet<>();
        // The TreeSet sorts and drops duplicates, so ["b", "a", "a"] and ["a", "b"] both become
        // "a-b-" below and give the same hash.
        for (String capability : capabilities) {
            capabilitiesTreeSet.add(capability);
        }
        StringBuilder capabilitiesStringBuilder = new StringBuilder();
        for (String capabilityFromTreeSet : capabilitiesTreeSet){
            capabilitiesStringBuilder.append(capabilityFromTreeSet + "-");
        }
        final String compressedCapabilities = capabilitiesStringBuilder.toString();
        String instanceCapabilitiesHash = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII capability names are
            // hashed as that charset encodes them.
            md5.update(compressedCapabilities.getBytes());
            byte[] digest = md5.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aDigest : digest) {
                // Masking with 0xFF turns the signed byte into 0..255 and the loop pads to two
                // digits: byte -1 becomes "ff" and byte 10 becomes "0a", giving 32 hex characters
                // for the 16-byte digest.
                String temp = Integer.toHexString(0xFF & aDigest);
                while (temp.length() < 2) {
                    temp = "0" + temp;
                }
                hexString.append(temp);
            }
            instanceCapabilitiesHash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the hash stays an empty string and is still compared and
            // stored as usual.
            e.printStackTrace();
        }

        // The getAndSet(true) below tests and sets the flag in one step, so only the first caller
        // to reach it goes on to the full setup; repeat calls ignore their context and skillId and
        // only compare capability hashes.
        final String tempHash = instanceCapabilitiesHash;

        // Check if it's already been initialized and if the capabilities have changed.
        if(initialized.getAndSet(true)){
            if (capabilitiesHash.equals(tempHash)) {
                Log.print(TAG, "Library had been initialized already!");
            } else {
                StringBuilder logCapabilities = new StringBuilder();
                logCapabilities.append("Capabilities are changed. Restart the event manager!\nCapabilities:\n");
                for (String capability : capabilities) {
                    logCapabilities.append("with " + capability + "\n");
                }
                Log.print(TAG, logCapabilities.toString());
                // Hash and capabilities are replaced before the restart so the restarted event
                // manager sees the new list.
                capabilitiesHash = tempHash;
                this.capabilities = new ArrayList<>(capabilities);
                // Restart the event manager.
                eventManager.restart();
            }
            return;
        }

        if(context == null) {
            // The flag was already set to true above; resetting it lets a later call with valid
            // arguments retry the setup instead of taking the repeat-call path.
            initialized.set(false);
            throw new IllegalArgumentException("Valid application context must be provided!");
        }

        if (TextUtils.isEmpty(skillId)) {
            initialized.set(false);
            throw new IllegalArgumentException("Valid skill id must be provided!");
        }

        if (TextUtils.isEmpty("live")) {
            throw new IllegalArgumentException("Valid skill stage must be provided!");
        }

        // Stored only after the argument checks pass, so a rejected call never changes the hash
        // that repeat calls compare against.
        capabilitiesHash = tempHash;
        // Set up the shared preferences
        sp = context.getSharedPreferences("com.amazon.alexa.vskclient.sharedpreference", Context.MODE_PRIVATE);

        // Initialize the Manager instances.
        authManager = new AlexaClientAuthManager();
        eventManager = new AlexaClientEventManager();
        // Built after the auth manager and the preferences exist, since it takes both.
        endpointProvider = new AlexaApiEndpointProvider(authManager, sp);

        // keep track of the skill id.
        this.skillId = skillId;
        skillStage = "live";
        // Copied so later changes to the caller's list do not alter the stored capabilities.
        this.capabilities = new ArrayList<>(capabilities);

        //keep track of the context with the longest lifecycle
        if(context instanceof Activity) {
            // An Activity is swapped for its application context so the library does not hold on
            // to an Activity beyond its lifecycle.
            Log.print(TAG, "You are calling VSK initialize() from Activity.We are recommend to call it from your Application.onCreate() function!");
            this.context = context.getApplicationContext();
        } else {
            // An Application context is kept as given; any other context is replaced by its
            // Application context, as the cast to Application below requires.
            this.context = context instanceof Application ? context : context.getApplicationContext();
        }

        // start
        Log.print(TAG, "Alexa Client Manager Initialization Started!");

        // Output library version (from the manifest meta-data)
        try {
            PackageManager packageManager = this.context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    this.context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metadata = applicationInfo.metaData;
            // With no meta-data bundle the fixed string is logged; with a bundle lacking the key,
            // get() returns null and the log shows "null". A lookup failure is only logged and
            // setup goes on.
            if (metadata != null) {
                Object libraryVersion = metadata.get("com.amazon.alexa.vsk.clientlib.version");
                Log.print(TAG, "VSK Client Library: " + libraryVersion);
            } else {
                Log.print(TAG, "VSK Client Library: 1.4.3");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.print(TAG, "Exception while getting meta-data for VSK client library");
        }

        // basic info
        StringBuilder deviceInformation = new StringBuilder();
        deviceInformation.append("SkillId:" + skillId + "\n");
        deviceInformation.append("SkillStage:" + skillStage + "\n");
        deviceInformation.append("has ApplicationInstanceId: " + !TextUtils.isEmpty(applicationInstanceId) + "\n");
        deviceInformation.append("endpointId:" + AlexaClientEventManager.getEndpointId() + "\n");
        deviceInformation.append("Capabilities:\n");
        for (String capability : capabilities) {
            deviceInformation.append(" with " + capability + "\n");
        }
        Log.print(TAG, deviceInformation.toString());

        // register activity lifecycle callbacks
        ((Application) this.context).registerActivityLifecycleCallbacks(new AlexaClientLifecycleManager());
        // check the current visibility
        AlexaClientEventManager.postDelayed(AlexaClientLifecycleManager.activityChecker, 1000L);

        // register the screen and dream state broadcast receiver
        IntentFilter screenStateFilter = new IntentFilter();
        // Before this, the lifecycle callbacks are registered on the Application (the cast needs
        // this.context to be one) and the activity checker is posted to run once after 1000 ms;
        // this filter then feeds four screen and dream actions to the shared broadcast receiver.
        screenStateFilter.addAction("android.intent.action.DREAMING_STARTED");
        screenStateFilter.addAction("android.intent.action.DREAMING_STOPPED");
        screenStateFilter.addAction("android.intent.action.SCREEN_OFF");
        screenStateFilter.addAction("android.intent.action.SCREEN_ON");
        AlexaClientManager.getInstance().context.registerReceiver(
                AlexaClientLifecycleManager.broadcastReceiver, screenStateFilter);

        // start auth process
        Log.print("AlexaClientAuthManager", "StartLWA ....");
        authManager.setState(3);
        // The token request comes last, after the managers and listeners exist; its result is
        // delivered to the library's listener, not returned here.
        AuthorizationManager.getToken(AlexaClientManager.getInstance().context,
                AlexaClientAuthManager.getScopes(), AlexaClientAuthManager.getTokenListener);
    }

    public void setAlexaEnabled(boolean enabled) {
        Log.print(TAG, "setAlexaEnabled as " + enabled);
        //Generate a new event
        AlexaClientEventProperty property = AlexaClientEventManager.properties.get(1);
        // Only a true result from setValue() leads to an event; changedIndex then records that
        // property 1 is the one that changed.
        final boolean changed = property.setValue(enabled);
        if (changed) {
            AlexaClientEventManager.changedIndex = 1;
            // After discovery has been sent a status change event goes out; before that a
            // discovery event is posted instead.
            if (AlexaClientDiscoveryEventManager.discoveryEventSent.get()) {
                AlexaClientStatusChangedEvent.postEvent(property);
            } else {
                AlexaClientDiscoveryEvent.postDiscoveryEvent();
            }
        }
    }

    public void setDownChannelReady(String id, boolean isReady) {
        Log.print(TAG, "setDownChannelReady as " + isReady);
        if (isReady) {
            // An id is required only when reporting ready; isReady false skips the id handling and
            // goes straight to the property update below.
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Valid application instance id must be provided when setDownChannelReady as True!");
            }
            Log.print(TAG, "ApplicationInstanceId set.");
            if (AlexaClientDiscoveryEventManager.discoveryEventSent.get()) { // DownChannel connection changed resulting a new application instance id
                // After discovery, a different id (compared ignoring case) replaces the stored one
                // and restarts the event manager; the same id leaves everything here unchanged.
                if (!applicationInstanceId.equalsIgnoreCase(id)) {
                    this.applicationInstanceId = id;
                    eventManager.restart(); // Restart the event manager
                    // reset the down channel state so the update below reports a change
                    AlexaClientEventProperty property = AlexaClientEventManager.properties.get(0);
                    // Forcing property 0 to false makes the setValue(true) below report a change:
                    // ready with a new id while already ready goes true, false, true, so a status
                    // event is posted.
                    if (property.value) {
                        property.setValue(false);
                    }
                }
            } else { // Just update the application instance id
                // Before discovery the id is stored and a discovery event is posted with
                // changedIndex 0.
                this.applicationInstanceId = id;
                // Generate a new event
                if (!AlexaClientDiscoveryEventManager.discoveryEventSent.get()) { // Not discovered yet: send a discovery event
                    AlexaClientEventManager.changedIndex = 0;
                    AlexaClientDiscoveryEvent.postDiscoveryEvent();
                }
            }
        }
        // Runs for both true and false; on a change it posts a status event after discovery or a
        // discovery event before it, as setAlexaEnabled() does for property 1.
        AlexaClientEventProperty property = AlexaClientEventManager.properties.get(0);
        final boolean changed = property.setValue(isReady);
        if (changed) {
            AlexaClientEventManager.changedIndex = 0;
            if (AlexaClientDiscoveryEventManager.discoveryEventSent.get()) {
                AlexaClientStatusChangedEvent.postEvent(property);
            } else {
                AlexaClientDiscoveryEvent.postDiscoveryEvent();
            }
        }
    }
}
