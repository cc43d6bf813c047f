/*
 * release is the interface's whole contract; callers need no other member to shut a provider down.
 */
package com.symerex.client.connect.core

/**
 * The Fire TV dependencies a Fire TV build provides (FireTVDependencyUtils loads its
 * implementation by name when the class is on the classpath); released when the app stops.
 */
interface FireTVDependencyProvider {
    fun release()
}
