/*
 * Bundles two lazy suppliers: one for the auth service and one for authentication info, which may
 * be null.
 */
package app.di

import com.symerex.client.auth.AuthService2 as AuthService
import com.symerex.client.auth.data.AuthenticationInfo

class AuthProviders(
    @JvmField val authControllerProvider: () -> AuthService,
    @JvmField val authInfoProvider: () -> AuthenticationInfo?
)
