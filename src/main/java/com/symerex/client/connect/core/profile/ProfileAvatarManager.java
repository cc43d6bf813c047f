package com.symerex.client.connect.core.profile;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;


import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ServiceContainer;
import com.symerex.client.connect.core.DispatchingCallback;
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.util.StringUtils;

import app.di.DependencyComponent;
import rx.android.schedulers.AndroidSchedulers;
import app.tiles3.AggregatorTileRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Loads the avatar images offered by the aggregator and applies profile avatars to views.
 */
@SuppressWarnings("unused")
public final class ProfileAvatarManager {

    /** The single manager instance, for normal application use. */
    public static ProfileAvatarManager getInstance() {
        // Lazy creation with no locking, so it holds only when callers stay on one thread.
        if (instance == null) {
            instance = new ProfileAvatarManager();
        }
        return instance;
    }

    /**
     * Returns a keying string for a given ContentData object.
     * @param data a Content data associated with a provided server avatar
     * @return a keying string for a Content Object, or an empty string for null.
     */
    public static String contentKey(ContentData data) {

        // Builds sortKey plus "." plus displayName, for example 12 and "Fox" give "12.Fox".
        // getMatchingContent compares this key with Profile.avatar_url.
        return data != null
                ? data.sortKey + "." + data.displayName
                : "";
    }

    /**
     * Applies the avatar of the given profile to a view, falling back to the default avatar.
     * <p>
     *
     * @param into the view to refresh
     * @param isCircle whether the image is rounded as a circle.
     *
     */
    public static void applyAvatar(Profile profile, SimpleDraweeView into, boolean isCircle,
                                   RoundingParams round) {

        // A view that has not been laid out yet reports 0 for its size.
        int width = into.getWidth();
        int height = into.getHeight();

        // If either side is unknown, both fall back to the square profile_image_size dimension.
        if ((width <= 0) || (height <= 0)) {
            width = height = into.getResources().
                    getDimensionPixelSize(R.dimen.profile_image_size);
        }

        FrescoImage.Builder builder = new FrescoImage.Builder(into);
        builder.width = width;
        builder.height = height;

        if (profile != null && StringUtils.isNotEmpty(profile.avatar_url)) {
            // Exactly one dot is read as id.format, so "12.Fox" gives id "12" and format "Fox".
            // Zero dots or two or more dots treat the whole value as a URL.
            String[] temp = profile.avatar_url.split("\\.");
            if (temp.length == 2) {
                builder.id = temp[0];
                builder.format = temp[1];
            } else {
                // Not a Sort Key format fallback to using the entire text as an URL
                builder.url = profile.avatar_url;
            }
        } else {
            // A res: URI of the default avatar drawable ID, used when the profile or its
            // avatar_url is missing.
            Uri uri = new Uri.Builder().scheme("res").
                    path(String.valueOf(R.drawable.default_avatar)).
                    build();
            builder.url = uri.toString();
        }

        // The caller's RoundingParams is changed in place when one is given.
        if (round == null) {
            round = new RoundingParams();
        }
        round.setRoundAsCircle(isCircle);

        // Overlay colour is set to the view's solid background so the rounded corners blend into
        // it.
        if (into.getBackground() != null && (into.getBackground() instanceof ColorDrawable)) {
            round.setOverlayColor(((ColorDrawable) into.getBackground()).getColor());
        }

        into.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(into.getResources())
                .setRoundingParams(round)
                .setFailureImage(R.drawable.default_avatar)
                .build());

        builder.setAspect(FrescoImage.ImageAspect.LOGO);
        builder.load();
    }

    /**
     * Avatar items not already used by a loaded profile, matched without regard to case. Before
     * reload delivers items, this is an empty list.
     */
    public final List<ContentData> getMatchingContent() {

        if (contentItems == null) {
            return Collections.emptyList();
        } else {
            List<ContentData> result = new ArrayList<>();

            for (ContentData item : contentItems) {

                // The profile list is fetched lazily, once per reload, since reload resets it to
                // null.
                if (profiles == null) {//retrieve
                    profiles = ((DependencyComponent) AppManager.dependencies).getProfileManager().getLoadedProfiles();
                }

                String key = contentKey(item);

                boolean exists = false;
                for (Profile profile : profiles) {

                    if (key.equalsIgnoreCase(profile.avatar_url)) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    result.add(item);
                }

            }

            return result;
        }
    }

    /**
     * The first call wires up the services and the repository. Every call clears the cached items
     * and profiles and then fetches the "avatar-images" tile again.
     */
    public final void reload() {

        if (!initialized) {
            initialized = true;
            appService = AppManager.sessionHelper;
            // Reached through instance rather than this, so this relies on instance having been
            // set through getInstance.
            aggregatorApi = instance.appService.
                    getRestConnector().
                    getNewService(AggregatorAPI.class);
            avatarStore = new AggregatorTileRepository(instance.aggregatorApi);
        }

        contentItems = null;
        profiles = null;

        // Fetch the avatar tiles in the background and deliver them on the main thread.
        rx.Completable.fromObservable(((rx.Observable) avatarStore.
                getTile("avatar-images")).
                flatMap(new ResponseMapper2(19)).
                map(new ContentMapper(15)).
                toList().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnNext(new DispatchingCallback(this, 4))).
                subscribe(new LifecycleTaskRunner(this, 3), error -> {
                    EventLogger.getInstance().logError("ProfileAvatarManager", "Failed to load avatars: " + error);
                    readySubject.onNext(false);
                });
    }

    public final PublishSubject<Boolean> readySubject = PublishSubject.create();

    public ServiceContainer appService;

    /**
     * The single shared instance.
     */
    public static ProfileAvatarManager instance;

    /**
     * Repository used to load the avatar tiles.
     */
    public AggregatorTileRepository avatarStore;

    public AggregatorAPI aggregatorApi;

    public boolean initialized;

    public List<ContentData> contentItems;
    public List<Profile> profiles;
}
