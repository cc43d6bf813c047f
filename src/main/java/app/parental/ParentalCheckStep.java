/*
 * A playback check with priority 14 that is always required. checkAllowed emits true at once when
 * parental controls are off. Otherwise it resolves the content, turning a channel into a program
 * via ParentalControlUtils, then maps it through isBlockedByRating and a SwitchedCallback.
 * checkFallback resolves the content the same way, formats its parental guidance rating as a
 * string, switches to the main thread and flat-maps that string through a DispatchingCallback
 * built on this step.
 */
package app.parental;

import android.app.Activity;


import app.playback.SwitchedCallback;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.DispatchingCallback;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;

import app.di.DependencyComponent;
import app.startup.PlaybackLauncher;
import com.symerex.client.connect.core.util.metadata.MetadataTemplate;
import bratera.PlaybackCheck;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;

public final class ParentalCheckStep implements PlaybackCheck {

    public final ContentData content;
    public final PlaybackLauncher playbackContext;
    public final Activity activity;

    public ParentalCheckStep(PlaybackLauncher playbackContext, Activity activity, ContentData contentData) {
        this.content = contentData;
        this.playbackContext = playbackContext;
        this.activity = activity;
    }

    @Override
    public final int getPriority() {
        return 14;
    }

    @Override
    public final Observable<Boolean> checkAllowed() {
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Parental Control Check");
        // The profile setting is read on every call, so the result follows whichever profile is
        // active when playback starts.
        if (!((DependencyComponent) AppManager.dependencies).getProfileManager().isParentalControlsEnabled()) {
            return Observable.just(Boolean.TRUE);
        }
        Single<ContentData> resolveContent = ParentalControlUtils.resolveContent(content);
        io.reactivex.rxjava3.functions.Function<ContentData, Boolean> contentMapper = ParentalControlUtils::isBlockedByRating;
        // The raw Single drops the Boolean type; what checkAllowed finally emits is whatever
        // SwitchedCallback maps the blocked flag to.
        io.reactivex.rxjava3.core.Single mapped = resolveContent.map(contentMapper);
        SwitchedCallback callback = new SwitchedCallback(0);
        return mapped.map(callback).toObservable();
    }

    @Override
    public final Observable<Boolean> checkFallback() {
        Single<ContentData> resolveContent = ParentalControlUtils.resolveContent(content);
        io.reactivex.rxjava3.functions.Function<ContentData, String> contentMapper = rated -> MetadataTemplate.formatMetadata(rated, "{parental_guidance_rating}");
        // Observing on the main thread makes the DispatchingCallback run there.
        io.reactivex.rxjava3.core.Single<String> observed = resolveContent.map(contentMapper).observeOn(AndroidSchedulers.mainThread());
        DispatchingCallback callback = new DispatchingCallback(this, 2);
        return new SingleFlatMap(observed, callback).toObservable();
    }

    @Override
    public final boolean isRequired() {
        return true;
    }
}
