package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import strings.StringProvider
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.vending.VendingManager

/**
 * Switches to the authenticated vending procedure
 */
 public class SwitchToAuthenticatedTask(private val bypassSwitch: Boolean, private val authController: AuthController,
								 private val profileManager: ProfileManager, vendingMan: VendingManager,
								 dictionary: StringProvider, ctx: Context) : VendingTask(vendingMan, dictionary, ctx) {
	/**
	 * On a vending error, vending falls back to anonymous so the sequence does not stay
	 * half-switched to authenticated.
	 */
	override fun reportVendingError(context: Context, e: Throwable) {
		super.reportVendingError(context, e)
		vendingManager.switchToAnonymous()
	}

	/**
	 * With bypassSwitch set, the task does not wait for a vending refresh.
	 */
	protected override val isWaitingForRefresh: Boolean
		protected get() = !bypassSwitch

	/**
	 * Switches vending to authenticated for the active profile
	 */
	public override fun execute() {
		// Switches vending for the active profile before the base VendingTask execution runs.
		val profileId = profileManager.activeProfileId
		vendingManager.switchToAuthenticated(profileId, authController)
		super.execute()
	}

	/**
	 * Checks if the vending state is no longer pending the switch
	 *
	 * @return true if the switch is no longer pending
	 */
	public override fun isCompleted(): Boolean {
		// state is asserted non-null; a null vending state throws here.
		return !vendingManager.state!!.isPendingAuthChange
	}
}
