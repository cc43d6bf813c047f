/*
 * Two mutable slots, both null until assigned; merge writes into the model it is given and returns
 * that same instance, not a new one.
 */
package com.symerex.client.connect.core.models

/** The channel played last and the one played before it: the pair channel recall switches between. */
class LastPlayedChannelModel {
    var lastPlayed: ChannelItem? = null
    var previous: ChannelItem? = null

    companion object {
        /** Takes two channel items into [model], the first as the last played, the second as the one before. */
        @JvmStatic
        fun merge(model: LastPlayedChannelModel, first: ChannelItem, second: ChannelItem): LastPlayedChannelModel {
            model.lastPlayed = first
            model.previous = second
            return model
        }
    }
}

/** A channel of the last-played pair, by its channel id. */
class ChannelItem(val channelId: String)
