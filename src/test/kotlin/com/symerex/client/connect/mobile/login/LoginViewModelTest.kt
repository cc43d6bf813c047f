/*
 * Checks the sign-in form rules of LoginViewModel on their own, with GraphOnlyApp supplying only
 * the dependency graph. The model takes its operator selection from that graph.
 * validateUsernamePasswordRules is called directly with plain strings, so no screen or network is
 * involved.
 */
package com.symerex.client.connect.mobile.login

import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.GraphOnlyApp
import com.symerex.client.connect.mobile.login.LoginViewModel.UsernamePasswordState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = GraphOnlyApp::class)
class LoginViewModelTest {

    /** The sign-in form's rules: both fields empty first, then each field, then a password of 4+ characters. */
    @Test fun signInFormRules() {
        val operators = (AppManager.dependencies as DependencyComponent).appComponent.operatorSelectionProvider.get()
        val model = LoginViewModel(false, operators)
        // Both fields empty is its own state, reported ahead of the single-field states.
        assertEquals(UsernamePasswordState.EMPTY_USERNAME_AND_PASSWORD, model.validateUsernamePasswordRules("", ""))
        assertEquals(UsernamePasswordState.EMPTY_USERNAME, model.validateUsernamePasswordRules("", "watch-tv-42"))
        assertEquals(UsernamePasswordState.EMPTY_PASSWORD, model.validateUsernamePasswordRules("viewer@tvplatform.test", ""))
        // The length boundary: 3 characters are too short and 4 are valid.
        assertEquals(UsernamePasswordState.PASSWORD_TOO_SHORT, model.validateUsernamePasswordRules("viewer@tvplatform.test", "abc"))
        assertEquals(UsernamePasswordState.VALID, model.validateUsernamePasswordRules("viewer@tvplatform.test", "abcd"))
    }
}
