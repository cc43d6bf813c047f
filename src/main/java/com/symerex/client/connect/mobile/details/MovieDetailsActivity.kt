/*
 * Shows one movie's details: each reload builds a MovieInfoModel from refId and refType and loads
 * it off the main thread. Unless the client config hides them, it then loads related titles and
 * appends them as a row to the module list. The items list backs the SimpleModuleAdapter, so each
 * change to it is followed by refreshUI, which calls notifyDataSetChanged. The MovieInfoState
 * presenter made in onCreate is shared by the loader, the subscriber and the completion runnable,
 * so onCreate must run before reloadContent. Module callbacks arrive in onItemUpdated and either
 * start playback or open the full description overlay.
 */
package com.symerex.client.connect.mobile.details

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreActivity
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.location.DispatchRunnable
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow
import com.symerex.client.connect.mobile.util.OverlayDialogManager
import app.config.AppConfig
import app.details2.DetailsPlaybackActivity
import app.flags.FeatureFlags2 as FeatureFlags
import app.helpers.CommonUtils
import app.details.modules.ModuleChangeListener
import app.details.modules.SimpleModuleAdapter
import app.movieinfo.MovieInfoAdapter
import app.movieinfo.MovieInfoHost
import app.details.modules.PresenterItem
import app.di.DependencyComponent
import app.module.TemplatePresenters
import app.tiles2.NamedTileList
import app.movieinfo.MovieInfoLoader
import app.movieinfo.MovieInfoState
import app.movieinfo.MovieInfoSubscriber
import rx.Completable
import rx.Single
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
open class MovieDetailsActivity : DetailsPlaybackActivity(), MovieInfoHost, ModuleChangeListener {
    /**
     * Created in onCreate and dereferenced with !! in reloadContent, so a reload before onCreate
     * throws.
     */
    var presenter: MovieInfoState? = null
    var adapter: SimpleModuleAdapter<PresenterItem<*, *>>? = null
    /**
     * The adapter shares this list: reloadContent clears it and the related-titles step appends to
     * it.
     */
    var items: MutableList<PresenterItem<*, *>>? = null
    /**
     * Read with !! in onDataChanged on tablets, so it must be assigned before that call.
     */
    var movieAdapter: MovieInfoAdapter? = null



    public override fun onCreate(savedInstanceState: Bundle?) {
        super<DetailsPlaybackActivity>.onCreate(savedInstanceState)
        // The layout must be set before initViews so the views it binds exist, because
        // recyclerView is dereferenced with !! right after.
        setContentView(R.layout.movie_details)
        initViews()
        setUpActionBar("")

        // movie modules (not info) recyclerview
        recyclerView!!.layoutManager = LinearLayoutManager(applicationContext)
        items = ArrayList()
        // The adapter keeps this same list, so later add and clear calls on items are what it
        // shows once it is notified.
        adapter = SimpleModuleAdapter(items!!, this)
        recyclerView!!.adapter = adapter

        // Create the presenter for the movie screen
        presenter = MovieInfoState().apply {
            activity = this@MovieDetailsActivity
        }
    }

    /**
     * The passed title is ignored: the bar is always shown with an empty title and no up arrow.
     */
    override fun setUpActionBar(s: String) {
        setupToolbar()
        val ab = supportActionBar
        if (ab != null) {
            ab.show()
            ab.setDisplayHomeAsUpEnabled(false)
            ab.setTitle("")
        }
    }

    override fun reloadContent() {
        // The reload is skipped only when content is already set and the state asks for immediate
        // playback.
        if (currentContent == null || !state.shouldStartPlaybackImmediately) {
            // Old modules are cleared and the adapter refreshed only when there is something to
            // remove.
            if (items!!.isNotEmpty()) {
                items!!.clear()
                refreshUI(null)
            }
            EventLogger.getInstance().logDebug(
                CoreActivity.TAG,
                "Initialize Movie page with refId={}, refType={}", refId, refType
            )

            // Create content model
            // The movie model is rebuilt on each load so refId and refType always match the
            // current screen.
            presenter!!.movie = MovieInfoModel(MovieInfoModel.MovieArgs(refId, refType))

            // call load api
            val movieObservable = presenter!!.movie!!.load().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(DispatchRunnable(presenter!!, 4))

            // The preferences are read, but the client config decides whether recommendations are hidden
            val overrideEnabled: Boolean? = true
            FeatureFlags.isEnabled(R.string.pref_hide_recommendation_on_details_screen_overrides_enabled)
            if (overrideEnabled == null) {
                FeatureFlags.isEnabled(R.string.pref_hide_recommendation_on_details_screen)
            }

            // concatWith starts the related-titles step only after the movie load completes, and
            // when the config flag is true, Completable.complete() ends the chain at once.
            // Related-load errors are logged and turned into completion, so MovieInfoSubscriber
            // never sees them, and an empty list adds no row. For example, three related titles
            // become one landscape row appended after the existing modules.
            movieObservable
                .concatWith(
                    if (CoreServices.getClientConfig().getBoolean("hide_recommendation_on_details_screen")) {
                        Completable.complete()
                    } else Single.defer { MovieInfoLoader(presenter!!).call() as Single<*> }
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        // The related titles join the modules below the movie as a row.
                        .doOnSuccess { related -> (related as List<ContentData>).takeIf { it.isNotEmpty() }?.let { items!!.add(PresenterItem(NamedTileList((AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.you_might_like_title), "", "", it, ""), TemplatePresenters.LandscapeRow())); refreshUI(null) } }
                        .doOnError { e -> EventLogger.getInstance().logError(CoreActivity.TAG, "Related content failed to load: {}", e) }
                        .toCompletable().onErrorComplete()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MovieInfoSubscriber(presenter!!))
        }
    }

    override fun onDataChanged() {
        if (AppManager.isTablet) {
            // Prefers the primary image when it is visible, falls back to the poster if that is
            // visible, and otherwise uses null.
            primaryImage =
                if (movieAdapter!!.holder.primaryImage!!.visibility == View.VISIBLE) movieAdapter!!.holder.primaryImage else if (movieAdapter!!.holder.posterImage!!.visibility == View.VISIBLE) movieAdapter!!.holder.posterImage else null
            infoProgressBar = movieAdapter!!.holder.progressBar
        }
        val content: ContentData? = currentContent
        // Progress updates only when a progress bar is bound and content is present, and elements
        // 0 and 1 of the returned array are passed on in that order.
        if (infoProgressBar != null && content != null) {
            val timeInfo = ContentUtils.getPlaybackPositionAndDuration(content)
            updateProgress(timeInfo[0], timeInfo[1])
        }
    }

    override fun getScreenName(): String {
        return "Movie Details"
    }

    override fun onItemUpdated(code: Int, data: Any?) {
        when (code) {
            // Code 5 hands the current content to the mobile playback flow. Code 4 expects data to
            // be ContentData and throws a cast exception otherwise.
            5 -> MobilePlaybackFlow.resolvePlayback(this, currentContent, null, false)
            4 -> {
                OverlayDialogManager.instance.showContentInfo(
                    this, data as ContentData, findViewById(
                        R.id.main_layout
                    )
                )
                logScreenView("Full Movie Description")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation relaunches the movies page by URL with CLEAR_TOP rather than finishing
            // this screen.
            android.R.id.home -> CommonUtils.launchActivityWithFlags(
                this,
                AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_movies) + "?isDeepLink=false",
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }
        // Returns true for every item, so no menu selection reaches the superclass handler.
        return true
    }

    override fun refreshUI(refId: String?) {
        // The parent refresh runs first, then the module list redraws from items.
        super.refreshUI(refId)
        adapter?.notifyDataSetChanged()

    }

    override fun getContentData(): Any? {
        return this.currentContent
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }


}
