/*
 * Pairs an original request with a fallback request, and either may be any value or null.
 */
package com.symerex.client.connect.core.datasources

data class FallbackCompositeRequest(val originalRequest: Any?, val fallbackRequest: Any?)
