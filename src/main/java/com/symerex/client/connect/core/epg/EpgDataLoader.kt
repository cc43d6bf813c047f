/*
 * Loads the channels of the valid regions one region after another, merges them without duplicate
 * ids and sorted by channel number, and hands the result to a sync callback. Program requests come
 * through applyFilter. It remembers the viewport, reads the database on an io thread, fetches the
 * channels still missing as one batch, and publishes per-channel lists on the replay subject. The
 * paused flag and the stored viewport let pauseLoading and resume stop and restart this without
 * the screen sending its state again.
 */
package com.symerex.client.connect.core.epg

import android.content.Context
import com.symerex.client.connect.core.DispatchAction
import com.symerex.client.connect.core.location.IpLocationManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListeners
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.ProgramData
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subjects.ReplaySubject

/**
 * The guide's data: the channels of the lineup's regions (server first, the local database when
 * the server has none) and the programs of the channels on screen for the time window shown,
 * read from the database and fetched in batches where it has none.
 */
class EpgDataLoader(
    private val context: Context,
    @JvmField val guideApi: GuideAPI,
    @JvmField val loginController: LoginController,
    @JvmField val locationManager: IpLocationManager,
    @JvmField val dmaManager: EpgDmaManager,
    @JvmField val profileManager: ProfileManager,
    roomDatabase: EPGRoomDatabase
) : EpgModel {

    /**
     * Guards replacing the channel list and cancelling the channel subscription; readers of
     * channels go through the volatile field without taking it.
     */
    @JvmField val lock = Any()
    @JvmField val database = EpgDataBaseImpl(roomDatabase)
    @JvmField val batchLoader = EpgBatchLoader(database, guideApi)
    /**
     * setChannels swaps in a fresh copy under the lock, and volatile makes the new list visible to
     * other threads at once.
     */
    @JvmField @Volatile var channels: List<EpgChannel> = emptyList()
    @JvmField var channelsSubscription: Subscription? = null
    /**
     * A replay subject hands every past program update to a late subscriber, not just the last
     * one.
     */
    @JvmField var updatesSubject: ReplaySubject<List<ChannelPrograms>> = ReplaySubject.create()
    /**
     * A behavior subject gives each new subscriber the latest channel list at once.
     */
    @JvmField val channelsPublisher: BehaviorSubject<List<EpgChannel>> = BehaviorSubject.create()
    @JvmField var viewport: ChannelListState? = null
    @JvmField var regionIds: List<String> = emptyList()
    @JvmField var isDebugEnabled = false
    @JvmField var paused = false
    private var listener: EpgDataLoader2.ZaltaLinSubscriber? = null

    init {
        LoginListeners.addLoginListener(LoginStateListener(this, loginController))
    }

    /** Drops stale batches, then loads the lineup's channels. */
    fun initEpgDataLoader(): Completable {
        // Clears the pause so that program loading works again after a stop.
        paused = false
        // Cleanup runs on its own thread, so the channel load starts without waiting for it.
        batchLoader.cleanup()
        return loadChannels().toCompletable()
    }

    /** Starts a channel sync that replaces a running one; its end completes the program updates. */
    fun syncChannels() {
        DispatchAction(1, this, loadChannels().toCompletable().subscribeOn(Schedulers.io())).call()
    }

    override fun loadChannels(): Observable<List<EpgChannel>> {
        // Kept so that loadPrograms can tag new batches with the same regions.
        regionIds = dmaManager.getValidRegions()
        val fetch = ChannelFetchFunction(this, 1)
        // concatMap keeps region order and finishes each region's fetch before the next, and
        // toList gathers one list per region. If regions A and B both return channel c5,
        // distinctBy keeps A's copy before the sort by channel number.
        return Observable.from(regionIds)
            .concatMap { region -> fetch.call(region) as Observable<List<EpgChannel>> }
            .toList()
            .map { lists -> lists.flatten().distinctBy { it.channelId }.sortedBy { it.channelNumber } }
            .doOnNext { ChannelSyncCallback(this, 0).call(it) }
    }

    fun setChannels(list: List<EpgChannel>) {
        synchronized(lock) {
            // A copy, so later changes to the caller's list do not reach the loader.
            channels = ArrayList(list)
        }
    }

    fun publishChannels(list: List<EpgChannel>) {
        channelsPublisher.onNext(list)
    }

    fun getChannels(): List<EpgChannel> = channels

    fun getChannelList(): List<EpgChannel> = channels

    fun getChannel(channelId: String?): EpgChannel? = channels.firstOrNull { it.channelId == channelId }

    /** The Java callers' name for [getChannel]. */
    fun findChannel(channelId: String?): EpgChannel? = getChannel(channelId)

    /** The program with this id from the guide's database; an error when the guide holds none (callers then ask the server). */
    fun fetchProgram(programId: String): Single<ProgramData> = Single.fromCallable {
        // fromCallable defers the read until subscription, so each subscriber queries the database
        // again.
        database.getProgramById(programId) ?: throw NoSuchElementException("Program $programId is not in the guide")
    }

    fun getProgram(programId: String): Single<ProgramData> = fetchProgram(programId)

    /** The channel as the lineup of the given mode has it, or null when that lineup lacks it. */
    fun getChannelWithMode(channelId: String, mode: EpgDmaManager.EpgDmaMode): EpgChannel? {
        val regions = dmaManager.getValidRegions(mode)
        // Checks the loaded channels first, then the database region by region; the lazy sequence
        // stops at the first region that has the channel.
        return channels.firstOrNull { it.channelId == channelId && regions.contains(it.region) }
            ?: regions.asSequence()
                .mapNotNull { region -> GetChannelByIdAndRegionAction(database, channelId, region).invoke() }
                .map { EpgChannel(it) }
                .firstOrNull()
    }

    /** The program on the channel at the given time (seconds), from the database or the server. */
    fun getProgramsObservable(timeSeconds: Long, channelId: String, includeRestriction: Boolean): Single<ProgramData> =
        Single.fromCallable(ProgramFetchCallable(this, channelId, timeSeconds, includeRestriction))
            .flatMap { result ->
                @Suppress("UNCHECKED_CAST")
                when (result) {
                    is Single<*> -> result as Single<ProgramData>
                    else -> (result as Observable<ProgramData>).toSingle()
                }
            }

    /**
     * Milliseconds are cut down to whole seconds, so 5999 ms gives 5.
     */
    fun getCurrentProgram(channelId: String): Single<ProgramData> =
        getProgramsObservable(System.currentTimeMillis() / 1000L, channelId, false)

    fun getCurrentProgram(timeSeconds: Long, channelId: String, includeRestriction: Boolean): Single<ProgramData> =
        getProgramsObservable(timeSeconds, channelId, includeRestriction)

    /**
     * Loads the programs of the channels on screen for the window shown and publishes them by
     * channel; channels the database has nothing for are fetched as one batch and stored.
     */
    override fun applyFilter(channelListState: ChannelListState) {
        // The viewport is stored even when loading is paused or the list is empty, so resume and
        // validateBatches later reload what the screen last asked for.
        viewport = channelListState
        if (paused || channelListState.channelIds.isEmpty()) {
            return
        }
        // Loading and the update run on an io thread; only the expired-program removal for the
        // listener is posted to the main thread, with its own copy of the list.
        Single.fromCallable { loadPrograms(channelListState) }
            .subscribeOn(Schedulers.io())
            .subscribe({ updatesSubject.onNext(it); listener?.let { l -> android.os.Handler(android.os.Looper.getMainLooper()).post { ExpiredProgramsRemover(l, ArrayList(it)).call() } } },
                { EventLogger.getInstance().logError(TAG, "Error loading programs: $it") })
    }

    fun loadPrograms(state: ChannelListState): List<ChannelPrograms> {
        val programs = ArrayList<ProgramData>()
        database.getProgramsByChannelIdsAndTimeRange(state.channelIds, state.startTime, state.endTime, programs)
        // A channel counts as missing only if it has no program at all in the window, so a channel
        // whose window is only partly covered is not fetched again.
        val missing = state.channelIds.filter { id -> programs.none { it.channel_id == id } }
        if (missing.isNotEmpty()) {
            // The key joins the start and the ids, so a start of 1000 with channels a and b gives
            // 1000:a,b.
            val batch = ChannelBatch(batchKey(missing, state.startTime), ArrayList(missing), state.startTime, state.endTime)
            batch.region = regionIds.joinToString(",")
            // Only programs overlapping the window are kept; for a window from 1000 to 4600, a
            // program from 900 to 1000 is dropped because its end is not after 1000.
            val fetched = batchLoader.fetchBatch(missing, state.startTime, state.windowDuration).programs.orEmpty()
                .filter { it.end_time > state.startTime && it.start_time < state.endTime }
            if (fetched.isNotEmpty()) {
                // An empty answer is not passed to the database, so no batch is stored for it.
                database.insertProgramData(fetched, batch)
            }
            programs.addAll(fetched)
        }
        // The output follows the order of channelIds. Ids missing from the loaded channel list are
        // left out, and each channel's programs are sorted by start time.
        return state.channelIds.mapNotNull { id ->
            getChannel(id)?.let { channel ->
                ChannelPrograms(channel, java.util.LinkedList(programs.filter { it.channel_id == id }
                    .sortedBy { it.start_time }.map { ProgramWrapper(it) }))
            }
        }
    }

    /** Loads again the programs of what is on screen. */
    fun validateBatches(force: Boolean) {
        // This does nothing when no viewport is stored, and nothing while paused, because
        // applyFilter returns early.
        viewport?.let { applyFilter(it) }
    }

    fun pauseLoading() {
        // Set before unsubscribing, so a viewport that arrives meanwhile is stored but not loaded.
        paused = true
        synchronized(lock) {
            // Only the channel subscription is cancelled; a program load already running on the io
            // thread still finishes and publishes.
            channelsSubscription?.unsubscribe()
        }
    }

    fun stopBatchLoading() = pauseLoading()

    fun resume() {
        // Reloads the last viewport, if any, now that applyFilter no longer returns early.
        paused = false
        viewport?.let { applyFilter(it) }
    }

    override fun clear() {
        // Until applyFilter is called again, resume and validateBatches have nothing to reload.
        viewport = null
    }

    override fun setListener(zaltaLinSubscriber: EpgDataLoader2.ZaltaLinSubscriber) {
        listener = zaltaLinSubscriber
    }

    companion object {
        private const val TAG = "EpgDataLoader"

        private fun batchKey(channelIds: List<String>, startTime: Long) = "$startTime:" + channelIds.joinToString(",")

        /**
         * The region's channels from the server win and are kept; without them the stored ones
         * are used.
         */
        @JvmStatic
        fun mergeChannels(loader: EpgDataLoader, region: String, remote: List<*>, local: List<*>): List<EpgChannel> {
            // When the server returns any channels for the region, they replace the stored ones
            // entirely; two remote channels and five local ones give two.
            val source = if (remote.isNotEmpty()) remote else local
            // Items of any other type are dropped.
            return source.mapNotNull {
                when (it) {
                    is EpgChannel -> it
                    is ChannelData -> {
                        // The region is set on the server data before wrapping, so region checks
                        // such as getChannelWithMode match it.
                        it.region = region
                        EpgChannel(it)
                    }
                    else -> null
                }
            }
        }
    }
}
