package com.symerex.client.vending

/**
 * Whether vending is set up and enabled, and how fresh its offers and subscriptions are.
 */
class VendingState {
    enum class RefreshState { NEEDS_REFRESH, REFRESHING, UPDATED }

    @Volatile var refreshState: RefreshState = RefreshState.NEEDS_REFRESH
    @Volatile var isInitialized: Boolean = false
    @Volatile var isEnabled: Boolean = false
}
