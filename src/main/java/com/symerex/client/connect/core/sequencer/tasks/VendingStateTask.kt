package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import strings.StringProvider
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.vending.VendingManager

/**
 * Task that resets the vending manager to anonymous and waits for the vending state.
 */
 class VendingStateTask(vendingManager: VendingManager, dictionary: StringProvider, ctx: Context) : VendingTask(vendingManager, dictionary, ctx) {
	/**
	 * Waits for a refresh only when background vending is disabled.
	 */
	protected override val isWaitingForRefresh: Boolean
		protected get() = !FeatureFlags.enableBackgroundVending

	/**
	 * Sets the vending manager to anonymous to reset any partial state.
	 */
	public override fun execute() {
		// Completes right after resetting to anonymous; settling is judged by isCompleted.
		vendingManager.switchToAnonymous()
		taskComplete()
	}

	/**
	 * Checks if the vending state is settled
	 *
	 * @return true if this task is completed, false otherwise
	 */
	public override fun isCompleted(): Boolean {
		// Counts as settled when vending is off or an auth change is pending; state is asserted
		// non-null.
		val state = vendingManager.state
		return !state!!.isEnabled || state.isPendingAuthChange
	}
}
