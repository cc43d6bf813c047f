package app.pubsub

import android.content.Context

/**
 * The publish/subscribe client of the analytics backend, over the two data sources it reads its
 * configuration and its queue from.
 */
class PubSubClient(val context: Context, val configSource: Any?, val queueSource: Any?)
