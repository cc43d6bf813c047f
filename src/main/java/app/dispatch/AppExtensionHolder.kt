/*
 * Keeps an insertion-ordered, duplicate-free set of registered extensions, and one dynamic proxy
 * implementing AppExtension that routes every call to ExtensionInvoker.
 */
package app.dispatch

import com.symerex.client.connect.core.extensions.AppExtension
import java.lang.reflect.Proxy

internal object AppExtensionHolder {
    val registeredExtensions = linkedSetOf<Any>()
    val appExtension: AppExtension = Proxy.newProxyInstance(
        AppExtension::class.java.classLoader,
        arrayOf(AppExtension::class.java),
        ExtensionInvoker()
    ) as AppExtension
}
