/*
 * Fetches a marketing tile for a pre-roll stage and shows it in a SimpleDraweeView. loadTiles
 * first reads the splash size, fade animations and polling interval from resources into the
 * loader's fields. It then picks a tile id from the stage and requests that tile from a new
 * aggregator service on the io thread. Mapped results are gathered into one list and handed to
 * PlaybackTaskDispatcher on the main thread, while errors go to MultiStepFunction instead. A
 * shared instance is reachable through the companion's instance property.
 */
package com.symerex.client.connect.tv.playback

import android.util.Base64
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.datasources.ContentMapper
import com.symerex.client.connect.core.datasources.MultiStepFunction
import com.symerex.client.connect.core.datasources.ResponseMapper2
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.playback.PlaybackTaskDispatcher
import com.symerex.client.util.StringUtils
import rx.Subscription
import rx.Completable
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import app.tiles3.AggregatorTileRepository

/**
 * Loads the marketing tile for a pre-roll state into a view.
 */
class MarketingTilesLoader {

    /**
     * The splash size fields are zero until loadTiles fills them from resources, and each call
     * refreshes them.
     */
    @JvmField
    var splashWidth = 0
    @JvmField
    var splashHeight = 0
    /**
     * This is the polling interval in seconds, taken from resources by loadTiles.
     */
    @JvmField
    var pollingIntervalSec = 0
    /** Played on a tile once its image is set (the fade in), and while the next image loads (the fade out). */
    @JvmField
    var loadedAnimation: Animation? = null
    @JvmField
    var loadingAnimation: Animation? = null
    /**
     * fadeInAnimation and fadeOutAnimation only alias the public fields, so animations loaded in
     * loadTiles land in loadedAnimation and loadingAnimation.
     */
    private var fadeInAnimation: Animation?
        get() = loadedAnimation
        set(value) {
            loadedAnimation = value
        }
    private var fadeOutAnimation: Animation?
        get() = loadingAnimation
        set(value) {
            loadingAnimation = value
        }
    @JvmField
    var subscription: Subscription? = null
    var tilesRepository: AggregatorTileRepository? = null

    /**
     * INSTANCE is created when HOLDER is first touched, which happens on the first read of the
     * companion's instance property.
     */
    private object HOLDER {
        val INSTANCE = MarketingTilesLoader()
    }

    /**
     * Loads a marketing tile for the current stage and shows it.
     */
    fun loadTiles(preRollState: Int, tiles: SimpleDraweeView) {
        //get items dimentions from context
        val context = tiles.context
        var resources = context.resources
        splashWidth = resources.getInteger(R.integer.tv_splash_width)
        splashHeight = resources.getInteger(R.integer.tv_splash_height)

        //load animations for showing & hiding tiles
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_out)

        //determine how often the service needs to be poll
        pollingIntervalSec = resources.getInteger(R.integer.tv_splash_polling_interval)

        // Stages 0, 1 and 2 select the anonymous, out-of-home and in-home tile ids. Any other
        // stage gives null, and the hasText check below then skips the request.
        var preRollTileId = when (preRollState) {
            0 -> "anon-marketing-tiles"
            1 -> "outofhome-marketing-tiles"
            2 -> "inhome-marketing-tiles"
            else -> null
        }

        if (StringUtils.hasText(preRollTileId)) {
            val newService = AppManager.sessionHelper.getServiceFactory().getNewService(AggregatorAPI::class.java)
            // Each call builds a new service and repository, replacing whatever tilesRepository
            // held before.
            tilesRepository = AggregatorTileRepository(newService)

            // A fade duration of 0 turns off the drawee's built-in image fade for this view.
            tiles.hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(0)
                .build()

            val repository = tilesRepository!!
            // The client's query parameters are sent as URL-safe Base64 without line wrapping.
            val queryParams = Base64.encodeToString(ContentUtils.buildQueryParams().toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
            // The Subscription returned by subscribe is discarded, so this request never updates
            // the subscription field.
            Completable.fromObservable(repository.api.getTile("epg_data", preRollTileId, queryParams)
                    .flatMap(ResponseMapper2(24) as rx.functions.Func1<Any?, rx.Observable<Any?>>)
                    .map(ContentMapper(17) as rx.functions.Func1<Any?, Any?>)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(PlaybackTaskDispatcher(3, this, tiles) as rx.functions.Action1<List<Any?>>)
                    .onErrorResumeNext(MultiStepFunction(5, preRollTileId, tiles) as rx.functions.Func1<Throwable, rx.Observable<List<Any?>>>)).subscribe()
        }
    }


    companion object {

        val instance: MarketingTilesLoader
            get() = MarketingTilesLoader.HOLDER.INSTANCE
    }
}

/** The aggregator service the repository asks. */
private val AggregatorTileRepository.api: AggregatorAPI
    get() = mAggregatorAPI
