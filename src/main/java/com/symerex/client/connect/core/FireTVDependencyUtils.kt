/*
 * Loads the FireTV dependency provider by reflection once, on first access, and yields null when
 * that implementation class is not on the classpath.
 */
package com.symerex.client.connect.core

object FireTVDependencyUtils {

    val fireTVDependencyProvider: FireTVDependencyProvider? by lazy {
        try {
            Class.forName("com.symerex.client.connect.mobile.FireTVDependencyProviderImpl").newInstance() as FireTVDependencyProvider
        }
        catch (cnfe: ClassNotFoundException) {
            null
        }
    }

}
