/*
 * Each favorite is a FavoriteData row of channel id, profile id and time added; reads match the
 * profile id case-sensitively and sort by that time.
 */
package com.symerex.client.connect.core.favorites

import com.symerex.client.rest.data.FavoriteData
import com.symerex.client.rest.data.FavoriteData_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

/**
 * The favorite channels of each profile, kept in the "favorites" object store.
 */
class FavoritesRepository(store: BoxStore) {

    @JvmField val box: Box<FavoriteData> = store.boxFor(FavoriteData::class.java)

    /** The profile's favorites, oldest first. */
    fun getFavorites(profileId: String): List<FavoriteData> {
        val query = box.query()
        query.equal(FavoriteData_.profileId, profileId, QueryBuilder.StringOrder.CASE_SENSITIVE)
        query.order(FavoriteData_.timestampMs)
        return query.build().find()
    }

    fun addFavorite(channelId: String, profileId: String) {
        // Adding a channel the profile already has does nothing, so its first timestamp and place
        // in the order stay.
        if (getFavorites(profileId).none { it.channelId == channelId }) {
            box.put(FavoriteData(channelId, profileId, System.currentTimeMillis()))
        }
    }

    fun removeFavorite(channelId: String, profileId: String) {
        // Removes every row for that channel, duplicates too; an absent channel is a no-op.
        box.remove(getFavorites(profileId).filter { it.channelId == channelId })
    }
}
