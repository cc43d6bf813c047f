package com.symerex.client.vending

/**
 * Whether vending is set up and enabled, and how fresh its offers and subscriptions are.
 */
class VendingState {
    enum class RefreshState { NEEDS_REFRESH, REFRESHING, UPDATED }

    @Volatile @JvmField var refreshState: RefreshState = RefreshState.NEEDS_REFRESH
    @Volatile @JvmField var isInitialized: Boolean = false
    @Volatile @JvmField var isEnabled: Boolean = false
    /** Vending serves the anonymous (signed-out) catalogue, not an account's subscriptions. */
    @Volatile @JvmField var anonymous: Boolean = true
    /** A switch between anonymous and authenticated was asked for; see [isPendingAuthChange]. */
    @Volatile @JvmField var authChangePending: Boolean = false

    /** A switch between anonymous and authenticated was asked for and no refresh has completed since. */
    val isPendingAuthChange: Boolean
        get() {
            if (authChangePending && refreshState == RefreshState.UPDATED) authChangePending = false
            return authChangePending
        }
}
