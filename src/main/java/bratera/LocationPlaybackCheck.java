/*
 * Gates playback on a device location check run against the given activity. checkAllowed passes at
 * once when the location-check feature flag is off. Otherwise it runs the lenient
 * LocationCheckSource, which reports failure as false. checkFallback always runs the strict
 * variant, which retries and errors on failure. The check is always required.
 */
package bratera;

import android.app.Activity;

import com.symerex.client.connect.core.featureflags.FeatureFlags;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

public final class LocationPlaybackCheck implements PlaybackCheck {

    public static final int DEFAULT_CODE = 0;

    public final Activity activity;

    public LocationPlaybackCheck(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public Observable<Boolean> checkAllowed() {
        if (!FeatureFlags.getEnableLocationCheck()) {
            return Observable.just(Boolean.TRUE);
        }
        return new ObservableCreate<>(new LocationCheckSource(this, false));
    }

    @Override
    public Observable<Boolean> checkFallback() {
        return new ObservableCreate<>(new LocationCheckSource(this, true));
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
