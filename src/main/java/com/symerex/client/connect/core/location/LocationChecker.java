/*
 * Runs a location check as an RxJava Single chain and reports the outcome to a caller's
 * LocationCallback. checkLocation first screens out a missing activity, TV devices and the
 * detection override. It then cancels any earlier check, picks a provider and calls
 * startLocationCheck. The chain starts from the last known location, falls back to a settings
 * check when none is usable, and maps the location to a LOCATION_PERMISSION_STATUS by a lookup or
 * by a polygon test, depending on mode. Shared mutable fields tie the helper classes to one check
 * at a time, and clearLocationSubscriptions and cancelLocationUpdates tear that state down.
 */
package com.symerex.client.connect.core.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import alert.SimpleAlert;
import inputmethod.CallbackDispatcher;
import app.di.DependencyComponent;
import app.error2.ErrorLabel;
import app.flags.FeatureFlags2;
import app.geo.LocationInfo;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import strings.StringProvider;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.DispatchingCallback;
import com.symerex.client.connect.core.datasources.MultiStepFunction;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.browse.LocationEvent;
import com.symerex.client.connect.core.ui.PermissionInfoDialog;
import com.symerex.client.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Checks the user's location and reports the resulting permission status.
 */
public final class LocationChecker {

    public static final int ZERO_TAG_INDEX;
    static final String TAG = "LocationChecker";

    static {
        ZERO_TAG_INDEX = 0;
    }

    public final Context context;
    /**
     * One-shot flag: createLocationSource resets it when read, so only the next source emits a
     * null location instead of the cached fix.
     */
    public boolean useCurrentLocation = false;
    /**
     * clearLocationSubscriptions dismisses this dialog but does not clear the field.
     */
    public PermissionInfoDialog progressDialog;
    /**
     * The live chain of the current check. When it is non-null, checkLocation treats a check as
     * still in flight, which is why the wrapping callback nulls it on completion.
     */
    public Subscription locationSubscription;
    /**
     * The 25-second timer started by LocationUpdatesSubscriber; it is replaced on each start and
     * cleared by cancelLocationUpdates.
     */
    public Subscription expirySubscription;
    public LocationManager locationManager;
    /**
     * The listener registered for live updates; cancelLocationUpdates removes it from the manager
     * but leaves this field set.
     */
    public LocationUpdateListener locationListener;
    /**
     * Provider name chosen in checkLocation, with GPS as the fallback; the last-known source and
     * the live-update source both read it.
     */
    public String provider;
    /**
     * Reset to false by clearLocationSubscriptions and by PermissionResultMapper once the settings
     * check answers.
     */
    public boolean requestActive = false;
    /**
     * Held weakly so that a pending check does not keep the activity alive.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Selects how evaluateLocation maps a location; each checkLocation call sets it.
     */
    public LOCATION_MODE mode;
    /**
     * Wrapper around the caller's callback for the current check, or null when no check is
     * pending.
     */
    public LocationCallback callback;

    /**
     * QUERY_SUCCESS is the intermediate result of a successful lookup. PermissionCheckAction turns
     * it into PERMITTED or NOT_PERMITTED, and any other value passes through it unchanged.
     */
    public enum LOCATION_PERMISSION_STATUS {
        PERMITTED, QUERY_SUCCESS, NOT_PERMITTED, MOCK_LOCATION_SERVICE_ENABLED, NO_LOCATION_AVAILABLE, NO_ADDRESS_FOUND, LOCATION_SERVICES_NOT_ENABLED
    }

    /**
     * LOCATION_DETECTION resolves the location through a lookup into a LocationInfo; STATUS_UPDATE
     * only tests it against the areas in CountryBoundsSubscriber.
     */
    public enum LOCATION_MODE {LOCATION_DETECTION, STATUS_UPDATE}

    /**
     * Only ever replaced with non-null values, so a failed check keeps the previous location.
     */
    public LocationInfo currentLocation = null;

    /**
     * shouldRetry is consulted when there is no last known location. It chooses between a settings
     * check and an immediate NO_LOCATION_AVAILABLE.
     */
    public interface LocationCallback {

        void onSuccess();

        void onFailure(boolean showLocationError);

        boolean shouldRetry();
    }

    public LocationChecker(Context context) {
        this.context = context;
    }

    /**
     * Records the location information in the event context and posts a location event.
     * @param message
     */
    public static void recordLocationInfo(final String message) {
        // Callers pass "yes" or "no", with " (M)" appended for mock locations.
        EventLogger.getInstance().eventContext.setLocationInfo(message);
        EventLogger.getInstance().postEvent(new LocationEvent());
    }

    /**
     * Initiates the process of ... well... checking the location.
     */
    public final void startLocationCheck() {
        EventLogger.getInstance().logDebug(TAG, "User Location Check initiated.");
        final LocationStatusSubscriber subscriber = new LocationStatusSubscriber(this);
        // The last known location comes first. A null fix goes to the settings check when the
        // callback allows a retry, and any error in the chain also resumes with the settings
        // check. Results arrive on the main thread. The subscription is kept so a later check or
        // clearLocationSubscriptions can cancel it.
        locationSubscription = createLocationSource()
                .flatMap(new LocationResultMapper(this, 0))
                .onErrorResumeNext(new LocationStatusMapper(this, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Creates the location source: the last known location from the Location Manager,
     * or a single null location when {@link #useCurrentLocation} is set.
     */
    @SuppressLint("MissingPermission")
    public final rx.Single<Location> createLocationSource() {
        if (useCurrentLocation) {
            useCurrentLocation = false;
            return rx.Single.create(new NullLocationEmitter());
        } else {
            EventLogger.getInstance().logDebug(TAG, "Trying Last known Location from Location Manager");
            return rx.Single.create(new LastKnownLocationSubscriber(this));
        }
    }

    /**
     * Checks whether the Android Location Services are available.
     */
    public final rx.Single<LOCATION_PERMISSION_STATUS> checkLocationSettings() {
        EventLogger.getInstance().logDebug(TAG, "Checking Location Settings");
        // SettingsCheckAction yields a Boolean. PermissionResultMapper turns it into either a
        // fresh location attempt or LOCATION_SERVICES_NOT_ENABLED.
        return rx.Single.create(new SettingsCheckAction(this)).flatMap(new PermissionResultMapper(this, 0));
    }

    /**
     * Stores the given location as the current one, if it is not null.
     *
     * @param currentLocationInfo
     */
    public final void setCurrentLocation(final LocationInfo currentLocationInfo) {
        if (currentLocationInfo != null) {
            EventLogger.getInstance().logDebug(TAG, "Current Location Set");
            currentLocation = currentLocationInfo;
        }
    }

    /**
     * Shows the location error alert with a retry option.
     * @param locationPermissionStatus
     */
    public final void showLocationError(final LOCATION_PERMISSION_STATUS locationPermissionStatus) {
        final StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        String title = stringProvider.getString(R.string.no_location_generic_title);
        String message = stringProvider.getString(R.string.no_location_generic_message);
        // Error code index is 1 by default, 2 for NO_ADDRESS_FOUND and 3 for
        // LOCATION_SERVICES_NOT_ENABLED. The title and message stay generic for every status.
        int index = 1;
        switch(locationPermissionStatus) {
            case NO_ADDRESS_FOUND:
                index = 2;
                break;
            case LOCATION_SERVICES_NOT_ENABLED:
                index = 3;
                break;
            default:
        }
        SimpleAlert.Builder builder = new SimpleAlert.Builder();
        builder.title = title;
        builder.message = message;
        builder.setButtonTexts(R.string.no_location_retry, -1, -1);
        builder.disableCancel();
        builder.keepScreenOn = true;
        // The displayed code combines the "LOC" label with the index chosen above.
        ErrorLabel errorLabel = new ErrorLabel("LOC");
        errorLabel.index = index;
        builder.code = errorLabel.label();
        builder.buttonListener = new DispatchingCallback(this, 0);
        builder.actionCallback = new CallbackDispatcher(this, 10);
        builder.show(AppManager.getCurrentActivity());
    }

    /**
     * Evaluates the given location to a permission status, depending on the current mode.
     *
     * @param location
     */
    public final rx.Single<LOCATION_PERMISSION_STATUS> evaluateLocation(final Location location) {

        // A null location ends here, before any mode-specific work.
        if (location == null) {
            EventLogger.getInstance().logDebug(TAG, "Location is null! return NO_LOCATION_AVAILABLE status.");
            return rx.internal.util.ScalarSynchronousSingle.create(LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE);
        }

        FeatureFlags2.LocationFlags.checkCoordinatesOverride();
        // Coordinate overrides; this block is never entered.
        Boolean overridesEnabled = Boolean.TRUE;
        if (overridesEnabled == null) {
            FeatureFlags2.LocationFlags.checkLocationOverride();
            if (overridesEnabled == null) {
                FeatureFlags2.LocationFlags.checkZipOverride();
                if (StringUtils.isEmpty((String) null)) {
                    FeatureFlags2.LocationFlags.checkCoordinatesOverride();
                    if (overridesEnabled.equals(null)) {
                        FeatureFlags2.getValue(R.string.pref_config_location_latitude);
                    }
                    if (StringUtils.hasText(null)) {
                        FeatureFlags2.LocationFlags.checkCoordinatesOverride();
                        if (overridesEnabled.equals(null)) {
                            FeatureFlags2.getValue(R.string.pref_config_location_longitude);
                        }
                        if (StringUtils.hasText(null)) {
                            EventLogger.getInstance().logDebug(TAG, "LMAO Override Location - Lat/Long set!");
                            FeatureFlags2.LocationFlags.checkCoordinatesOverride();
                            if (overridesEnabled.equals(null)) {
                                FeatureFlags2.getValue(R.string.pref_config_location_latitude);
                            }
                            location.setLatitude(Double.parseDouble(null));
                            FeatureFlags2.LocationFlags.checkCoordinatesOverride();
                            if (overridesEnabled.equals(null)) {
                                FeatureFlags2.getValue(R.string.pref_config_location_longitude);
                            }
                            location.setLongitude(Double.parseDouble(null));
                        }
                    }
                }
            }
        }
        // Detection mode looks the location up into a LocationInfo, then maps it to a status:
        // mock, a stored success, or the lookup's own status. Status-update mode tests the
        // location against the area polygons and passes the resulting Boolean and the location on
        // to a further step.
        if (LOCATION_MODE.LOCATION_DETECTION == mode) {
            return rx.internal.util.ScalarSynchronousSingle.create(location).flatMap(new LocationResultMapper(this, 1)).flatMap(new LocationStatusMapper(this, 1));
        } else {
            return rx.internal.util.ScalarSynchronousSingle.create(location).flatMap(new LocationStatusMapper(this, 2)).flatMap(new MultiStepFunction(1, this, location));
        }
    }

    /**
     * Clears out the location related subscriptions.
     */
    public final void clearLocationSubscriptions() {
        EventLogger.getInstance().logDebug(TAG, "Clearing out Location related subscription.");
        requestActive = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // With locationSubscription nulled, the next checkLocation does not notify the previous
        // callback.
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
            locationSubscription = null;
        }
        cancelLocationUpdates();
    }

    public final void cancelLocationUpdates() {
        EventLogger.getInstance().logDebug(TAG, "Cancel Location Refresh Expiry Subscription");
        // Both must be set, because removing updates needs the listener that was registered.
        if (locationManager != null && locationListener != null) {
            EventLogger.getInstance().logDebug(TAG, "removeLocationUpdates");
            locationManager.removeUpdates(locationListener);
        }
        // Also stops a pending expiry, so ExpiryAction cannot fire after updates have been
        // cancelled.
        if (expirySubscription != null) {
            expirySubscription.unsubscribe();
            expirySubscription = null;
        }
    }

    /**
     * Checks the user's location and reports success or failure to the callback.
     *
     * @param activity
     * @param locationCallback
     * @param locationMode
     */
    public final void checkLocation(final Activity activity, final LocationCallback locationCallback, final LOCATION_MODE locationMode) {

        // A missing activity fails at once with showLocationError true, before any state is
        // touched.
        if (activity == null) {
            EventLogger.getInstance().logDebug(TAG, "User Location Check. Activity null! Fail");
            locationCallback.onFailure(true);
            return;
        }

        if (AppManager.isTvDevice()) {
            //Bypass for TV devices and return success
            EventLogger.getInstance().logDebug(TAG, "User Location Check. TV Device! Return Success");
            locationCallback.onSuccess();
            return;
        }

        // Detection override; the detection flow in this block runs unless the override is enabled.
        Boolean detectionOverride = FeatureFlags2.isEnabled(R.string.pref_config_location_detection_override);
        // When detectionOverride is enabled, the detection flow below is skipped and the method
        // falls through to onSuccess at the end.
        if (!Boolean.TRUE.equals(detectionOverride)) {
            Boolean locationOverride = Boolean.FALSE;
            FeatureFlags2.LocationFlags.checkLocationOverride();
            if (locationOverride == null) {
                locationCallback.onSuccess();
                return;
            }

            if (locationSubscription != null) {
                //Terminate previous request of the check of location. This is the latest one.
                locationSubscription.unsubscribe();
                //Abandon previous request's callback returning Failure for it. Current one is the primary one.
                if (callback != null) {
                    EventLogger.getInstance().logDebug(TAG, "Old Location Request! Return Failure for it.");
                    callback.onFailure(false);
                }
            }

            activityRef = new WeakReference<>(activity);

            mode = locationMode;

            // The wrapper clears callback and locationSubscription before forwarding. A new
            // checkLocation started from inside the caller's callback therefore does not see this
            // finished request as still running.
            callback = new LocationCallback() {
                @Override
                public void onSuccess() {
                    EventLogger.getInstance().logDebug(TAG, "Callback onSuccess");
                    callback = null;
                    locationSubscription = null;
                    locationCallback.onSuccess();
                }

                @Override
                public void onFailure(boolean showLocationError) {
                    EventLogger.getInstance().logDebug(TAG, "Callback onFailure");
                    callback = null;
                    locationSubscription = null;
                    locationCallback.onFailure(showLocationError);
                }

                @Override
                public boolean shouldRetry() {
                    return locationCallback.shouldRetry();
                }
            };

            EventLogger.getInstance().logDebug(TAG, "initialize and start acquiring location");
            // The manager is fetched once and reused across checks.
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            // Asks for coarse accuracy at medium power. Because enabledOnly is false,
            // getBestProvider may return a provider that is currently disabled.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
            provider = locationManager.getBestProvider(criteria, false);
            if(StringUtils.isEmpty(provider)) {
                EventLogger.getInstance().logDebug(TAG, "Got empty provider! Setting default GPS provider");
                provider = LocationManager.GPS_PROVIDER;
            }
            EventLogger.getInstance().logDebug(TAG, "Set location provider to - " + provider);
            // startLocationCheck depends on callback, mode and provider being set above, because
            // the mappers read them.
            startLocationCheck();
            return;
        }
        ((DependencyComponent) AppManager.dependencies).getClientConfig();
        FeatureFlags2.LocationFlags.checkLocationOverride();
        locationCallback.onSuccess();
    }
}
