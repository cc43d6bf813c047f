package app.di

import app.callbacks.Callback0
import com.symerex.client.auth.AuthService
import com.symerex.client.auth.data.AuthenticationInfo

/**
 * Bundles the suppliers for the auth service and the authentication info so they can be passed as
 * one value.
 */
class AuthProviders(
    @JvmField val authControllerProvider: Callback0<AuthService>,
    @JvmField val authInfoProvider: Callback0<AuthenticationInfo>
)
