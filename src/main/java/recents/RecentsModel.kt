/*
 * A delegating repository: every RecentsRepository call goes to activeModel. That is a per-profile
 * RecentsRepositoryImpl, or the lazily built default with no user while none is set. All models
 * share one ObjectBox store named recents and differ only in the user id they are built with.
 * switchToUserModel must run before synchronize for the sync to reach the profile's recents.
 */
package recents

import android.content.Context
import app.di.DependencyComponent
import app.personalization.RecentItem
import app.personalization.RecentsQuery
import app.personalization.RecentsRepository
import app.personalization.RecentsRepositoryImpl
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.MyObjectBox
import com.symerex.client.util.StringUtils
import io.objectbox.BoxStore
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * The recents (continue watching) of whoever uses the app: a model with no user until login, then
 * the active profile's model, which the login sequence switches to and synchronizes with the server.
 */
class RecentsModel(private val context: Context, private val profileManager: ProfileManager) : RecentsRepository {
    /**
     * Lazy, so the database opens when the first model is built rather than at construction, and
     * every model reuses this one store.
     */
    private val store: BoxStore by lazy { MyObjectBox.builder().name("recents").androidContext(context).build() }

    val defaultModel: RecentsRepository by lazy { newModel(null) }
    /**
     * The getter never yields null, because a null field falls back to defaultModel; the !! calls
     * below therefore cannot fail, and assigning null returns to the default model.
     */
    var activeModel: RecentsRepository? = null
        get() = field ?: defaultModel

    private fun newModel(userId: String?): RecentsRepository {
        val dependencies = AppManager.dependencies as DependencyComponent
        // Each call builds a new model; if dependencies is not a DependencyComponent, the cast
        // throws.
        return RecentsRepositoryImpl(store, userId, dependencies.authController, dependencies.restConnector.getPrefService(), "")
    }

    /** Makes the active profile's model the active one; false when no profile is active. */
    fun switchToUserModel(context: Context): Boolean {
        val userId = profileManager.activeProfileId
        // A profile id without text leaves the current model in place and returns false.
        if (!StringUtils.hasText(userId)) return false
        // A new model is built on every switch, even for the same profile again.
        activeModel = newModel(userId)
        return true
    }

    /** Drops the active model's cached recents (logout). */
    fun resetPrefsModel() = activeModel!!.clear()

    /** Makes the model of no profile the active one again (logout). */
    fun toAnonymousMode() {
        activeModel = defaultModel
    }

    /** Loads the active model's recents from the server. */
    fun synchronize(): Single<List<RecentItem>> = activeModel!!.loadRecents()

    fun observePersonalizationStatus(): Observable<Boolean>? = activeModel!!.observeChanges()
    /**
     * These convenience names wrap the overrides below, and each reaches the model that is active
     * at call time.
     */
    fun fetchRecents(query: RecentsQuery): Single<List<RecentItem>> = queryRecents(query)
    fun fetchAllRecents(): Single<List<RecentItem>> = getAllRecents()
    fun findByContentId(id: String?): RecentItem? = getItem(id)
    fun getResumePosition(refId: String?): Long = getPlaybackPosition(refId)
    /**
     * Gives the same position as getResumePosition, widened to Double.
     */
    fun getPosition(id: String?): Double = getPlaybackPosition(id).toDouble()

    override fun getItem(refId: String?): RecentItem? = activeModel!!.getItem(refId)
    override fun observeChanges(): Observable<Boolean> = activeModel!!.observeChanges()
    override fun getAllRecents(): Single<List<RecentItem>> = activeModel!!.allRecents
    override fun loadRecents(): Single<List<RecentItem>> = activeModel!!.loadRecents()
    override fun getPlaybackPosition(refId: String?): Long = activeModel!!.getPlaybackPosition(refId)
    override fun clear() = activeModel!!.clear()
    override fun queryRecents(query: RecentsQuery?): Single<List<RecentItem>> = activeModel!!.queryRecents(query)
    override fun getCachedRecents(): List<RecentItem> = activeModel!!.cachedRecents
    override fun saveRecents(recordings: java.util.ArrayList<*>?): Single<*> = activeModel!!.saveRecents(recordings)
}
