package app.pubsub

import android.content.Context
import app.data.DataSource2

/**
 * The publish/subscribe client of the analytics backend, over the two data sources it reads its
 * configuration and its queue from.
 */
class PubSubClient(val context: Context, val configSource: DataSource2, val queueSource: DataSource2)
