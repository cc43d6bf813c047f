/*
 * Turns the location checker's callback into an Rx stream of one Boolean. On subscribe it starts a
 * status-update location check for the owning check's activity. Success emits true and completes.
 * Failure either emits false and completes, or errors with a PlaybackException, depending on
 * throwOnFailure. The same flag is returned as the retry answer, so the strict mode also asks the
 * checker to retry.
 */
package bratera;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import app.di.DependencyComponent;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class LocationCheckSource implements ObservableOnSubscribe<Boolean> {

    public final LocationPlaybackCheck check;
    /**
     * When true, the source runs in the strict mode that the fallback path uses: a retry is
     * requested and a failure becomes an error instead of false.
     */
    public final boolean throwOnFailure;

    public LocationCheckSource(LocationPlaybackCheck check, boolean throwOnFailure) {
        this.check = check;
        this.throwOnFailure = throwOnFailure;
    }

    @Override
    public void subscribe(final ObservableEmitter<Boolean> emitter) {
        final LocationChecker locationChecker = ((DependencyComponent) AppManager.dependencies).getLocationChecker();

        locationChecker.checkLocation(
                check.activity,
                new LocationChecker.LocationCallback() {
                    @Override
                    public boolean shouldRetry() {
                        return throwOnFailure;
                    }

                    @Override
                    public void onSuccess() {
                        emitter.onNext(Boolean.TRUE);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(boolean outsideHomeCountry) {
                        EventLogger.getInstance().logWarn("e", "Location check failed while trying to play content");

                        if (!throwOnFailure) {
                            emitter.onNext(Boolean.FALSE);
                            emitter.onComplete();
                        }
                        else {
                            // The error carries the owning check's priority, which is 3 when the
                            // owner is LocationPlaybackCheck.
                            emitter.onError(new PlaybackException(check.getPriority()));
                        }
                    }
                },
                LocationChecker.LOCATION_MODE.STATUS_UPDATE);
    }
}
