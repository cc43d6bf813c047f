/*
 * Pool base where recycle drops instances and close does nothing.
 */
package app.pool

abstract class AbstractObjectPool<T : Any> : ObjectPool<T> {
	override fun recycle(instance: T) = Unit
	final override fun close() = Unit
}
