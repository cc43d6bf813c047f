/*
 * Holds swappable suppliers of token lifetime overrides. Each default returns 0, which
 * AuthenticationInfo treats like null, as no override.
 */
package com.symerex.client.auth.data

/**
 * Utility for setting overrides of authentication parameters.
 */
@Suppress("PropertyName")
object Overrides {

  @JvmStatic
  var mobiAccessTokenTtl: () -> Int? = { 0 }

  @JvmStatic
  var mobiRefreshTokenTtl: () -> Int? = { 0 }

  @JvmStatic
  var idmAccessTokenTtl: () -> Int? = { 0 }

  @JvmStatic
  var idmRefreshTokenTtl: () -> Int? = { 0 }
}
