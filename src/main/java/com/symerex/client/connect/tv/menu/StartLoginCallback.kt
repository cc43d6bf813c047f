/*
 * Ignores the login status it receives and has the presenter's uiFragment, cast to TvUiNavigator,
 * show its UI.
 */
package com.symerex.client.connect.tv.menu

import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.tv.TvUiNavigator

internal class StartLoginCallback(private val presenter: MenuTabRowPresenter) : (LoginStatus) -> Unit {
    override fun invoke(status: LoginStatus) {
        (presenter.uiFragment as TvUiNavigator).showUI()
    }
}
