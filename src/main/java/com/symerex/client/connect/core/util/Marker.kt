/*
 * Declares Marker, an interface with no members, so implementing it adds no methods or state.
 */
package com.symerex.client.connect.core.util

interface Marker
