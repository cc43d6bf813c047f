/*
 * Tracks the active profile's favorite channels and its favorite-only mode. Favorite rows are
 * queried by channel and profile ID through an ObjectBox box on FavoritesRepository. The mode flag
 * sits in profile JSON in shared preferences; it is read raw here and written through
 * LocalProfileDataManager. Most members look up ProfileManager's activeProfileId on each call. A
 * receiver registered at construction switches the mode off when a subscription change leaves no
 * favorite with a purchased offer.
 */
package com.symerex.client.connect.core.favorites

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.favorite.FavoriteModeEvent
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.profile.LocalProfileData
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.profile.LocalProfiles
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.FavoriteData_
import com.symerex.client.vending.VendingManager
import io.objectbox.query.QueryBuilder
import java.io.IOException

class FavoritesManager(
    val favorites: FavoritesRepository,
    val profileManager: ProfileManager,
    localBroadcaster: LocalBroadcastManager,
    private val channelRepository: EpgDataLoader,
    val sharedPrefs: PreferencesManager
) {
   
    var secondaryRepository: Listener? = null

   
    /**
     * Rebuilt on every read, so callers get a fresh set; repeated channel IDs collapse into one
     * entry.
     */
    val favoriteChannelIds: HashSet<String>
        get() {
            val ids = HashSet<String>()
            val profileId = profileManager
                .activeProfileId
            for (f in favorites.getFavorites(profileId)) {
                ids.add(f.channelId)
            }

            return ids
        }

   
    /**
     * True when at least one favorite has a purchased offer, not only when all do: with favorites
     * A and B and only A purchased, the result is true. No favorites gives false.
     */
    val areAllFavoritesAvailable: Boolean
        get() {
            val profileId = profileManager
                .activeProfileId
            val favoriteIds = favorites.getFavorites(profileId).map { it.channelId }

            return if (favoriteIds.isEmpty()) {
                false
            } else favoriteIds.any { channelId ->
                hasActiveOffer(channelId)
            }
        }

    val isFavoriteModeActive: Boolean
        get() {
            val profileId = profileManager
                .activeProfileId
            return isFavoriteModeEnabled(profileId)
        }

    init {

        val filter = IntentFilter()
        filter.addAction("com.symerex.vending.SUBSCRIPTION_CHANGED")
        // Only the subscription-change action arrives here; turning the mode off also saves the
        // profile and posts a FavoriteModeEvent.
        localBroadcaster.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val profileId = profileManager
                    .activeProfileId
                val favoriteMode = isFavoriteModeEnabled(profileId)
                if (favoriteMode && !areAllFavoritesAvailable) {
                    updateFavoriteOnlyModeForActiveProfile(false)
                }
            }
        }, filter)
    }
   
    fun isFavorite(channelId: String): Boolean {
        val profileId = this.profileManager.activeProfileId
        val query = favorites.box.query()

        // Both matches are case-sensitive, so an ID that differs only in letter case is not a
        // favorite.
        query.equal(FavoriteData_.channelId, channelId, QueryBuilder.StringOrder.CASE_SENSITIVE)
        query.equal(FavoriteData_.profileId, profileId, QueryBuilder.StringOrder.CASE_SENSITIVE)

        return query.build().count() > 0L
    }
   
    /** Whether the active profile has any favorite channel left. */
    fun hasFavorites(): Boolean {
        val query = favorites.box.query()
        query.equal(FavoriteData_.profileId, profileManager.activeProfileId, QueryBuilder.StringOrder.CASE_SENSITIVE)
        return query.build().count() > 0L
    }

    /** The favorites introduction shows until the active profile has seen it. */
    fun shouldShowEducationOverlay(): Boolean =
        LocalProfileDataManager(sharedPrefs).getProfile(profileManager.activeProfileId)?.seen_favorite_education_overlay != true

    fun isFavoriteModeEnabled(profileId: String): Boolean {
        // When ContentUtils reports favorites mode unsupported, the mode reads as off for every
        // profile, whatever is stored.
        if (!ContentUtils.isFavoritesModeSupported()) {
            return false
        }
        // Reads the stored profiles directly, so a missing profile is not created here.
        sharedPrefs.initProfilesAdapter()
        val json = sharedPrefs.preferences.getString("local_profile_data", "")
        val profiles = if (json != null) {
            try {
                // Malformed JSON that makes the adapter throw IOException gives null, then an
                // empty profile list, so the method returns false.
                PreferencesManager.profilesAdapter.fromJson(json)
            } catch (e: IOException) {
                null
            }
        } else {
            null
        }
        // The first profile with a matching profile_id wins; no match returns false.
        val profile = (profiles ?: LocalProfiles()).local_profiles
            .firstOrNull { it.profile_id == profileId }
            ?.copy()
            ?.copy()
        return profile?.is_favorite_mode_enabled ?: false
    }
   
    fun hasActiveOffer(channelId: String): Boolean {
        // False for an unknown channel, missing channelData or null offers; otherwise true if any
        // offer ID resolves through VendingManager to a purchased offer, and IDs with no known
        // offer are skipped.
        val channel = channelRepository.getChannel(channelId)
        return channel != null && channel.channelData != null && channel.channelData?.offers
            ?.any {
                VendingManager.getInstance().getOffer(it.offer_id)
                    ?.isPurchased() == true
            } ?: false
    }
   
    fun updateFavoriteOnlyModeForActiveProfile(isFavoriteEnabled: Boolean) {
        val manager = LocalProfileDataManager(sharedPrefs)
        val profileId = profileManager
            .activeProfileId
        val updateFavoriteMode = { it: LocalProfileData -> it.is_favorite_mode_enabled = isFavoriteEnabled }
        // Unlike isFavoriteModeEnabled, this creates a missing profile, so the flag can be set for
        // a profile with no stored data.
        val localProfile = manager.getOrCreateProfile(profileId)
        updateFavoriteMode(localProfile)
        manager.updateProfile(localProfile)
        // Nothing persists until saveProfiles runs after updateProfile; the event is posted with
        // the requested value even when that value was already stored.
        manager.saveProfiles()

        EventLogger.getInstance().postEvent(
            FavoriteModeEvent(isFavoriteEnabled)
        )
    }

    /** The guide's favorite-only filter switch, for the active profile. */
    fun setFavoriteOnlyMode(enabled: Boolean) = updateFavoriteOnlyModeForActiveProfile(enabled)

    /** Adds the channel to the active profile's favorites, or removes it when it is one; true when it is a favorite now. */
    fun toggleFavorite(channelId: String): Boolean {
        // isFavorite reads activeProfileId separately, so the check and the change target one
        // profile only if it stays the same between the reads.
        val profileId = profileManager.activeProfileId
        return if (isFavorite(channelId)) {
            favorites.removeFavorite(channelId, profileId)
            false
        } else {
            favorites.addFavorite(channelId, profileId)
            true
        }
    }

    interface Listener
}
