/*
 * Forwards every button click, with its index, to DeleteProfilePresenter.onRemoveConfirmed
 * together with the presenter and profile; that static method decides what each button does.
 */
package com.symerex.client.connect.core.recording

import alert.AlertBase
import com.symerex.client.connect.tv.settings.profiles.delete.DeleteProfilePresenter
import com.symerex.client.rest.data.Profile

/**
 * The buttons of the remove-profile alert: the positive one removes the profile.
 */
class RemoveProfileListener(
    private val kind: Int,
    private val presenter: DeleteProfilePresenter,
    private val profile: Profile
) : AlertBase.ButtonListener {
    override fun onClick(n: Int) = DeleteProfilePresenter.onRemoveConfirmed(presenter, profile, n)
}
