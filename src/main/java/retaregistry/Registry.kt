/*
 * The field is volatile, so an instance set on one thread is seen by readers on other threads.
 */
package retaregistry

import retainstance.RetaInstance

/** Keeps the one Reta instance of the process once it is built. */
object Registry {
    @Volatile @JvmStatic var instance: RetaInstance? = null

    @JvmStatic fun isInitialized(): Boolean = instance != null
}
