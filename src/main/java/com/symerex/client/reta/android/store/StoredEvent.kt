package com.symerex.client.reta.android.store

/**
 * An analytics event as the event store keeps it: its JSON text.
 */
class StoredEvent(val eventString: String)
