/*
 * Shared pool that keeps up to 128 reusable 4096-byte arrays.
 */
package app.pool

import io.ktor.utils.io.pool.DefaultPool

object BufferPools {
	val byteArrayPool = object: DefaultPool<ByteArray>(128) {
		override fun produceInstance() = ByteArray(4096)
	}
}
