/*
 * Plain volatile flags that vending code on several threads reads and sets. A new instance starts
 * needing a refresh, uninitialized, disabled and anonymous; isPendingAuthChange only reads
 * anonymous.
 */
package com.symerex.client.vending

/**
 * Whether vending is set up and enabled, and how fresh its offers and subscriptions are.
 */
class VendingState {
    enum class RefreshState { NEEDS_REFRESH, REFRESHING, UPDATED }

    @Volatile @JvmField var refreshState: RefreshState = RefreshState.NEEDS_REFRESH
    @Volatile @JvmField var isInitialized: Boolean = false
    @Volatile @JvmField var isEnabled: Boolean = false

    /** Vending runs for no signed-in user; a new state serves none until switched to one. */
    @JvmField @Volatile var anonymous: Boolean = true

    /** Vending still runs anonymously: the switch to the signed-in user's vending is still to come. */
    val isPendingAuthChange: Boolean get() = anonymous
}
