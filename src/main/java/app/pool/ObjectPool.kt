package app.pool

import java.io.Closeable

/**
 * Basic method for objects pooling
 */
interface ObjectPool<T> : Closeable {
	/**
	 * Each borrowed instance should be passed back to recycle once the caller is finished with it.
	 */
	fun borrow(): T

	fun recycle(instance: T)
}
