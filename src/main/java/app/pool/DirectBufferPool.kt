/*
 * Pools direct ByteBuffers of one fixed size and keeps up to count of them. Returned buffers must
 * pass the size and directness checks. Reused buffers are cleared and set to big-endian.
 */
package app.pool

import io.ktor.utils.io.pool.DefaultPool
import java.nio.ByteBuffer
import java.nio.ByteOrder

class DirectBufferPool(count: Int, private val bufferSize: Int) : DefaultPool<ByteBuffer>(count) {

	override fun clearInstance(instance: ByteBuffer) = instance.apply {
		clear()
		order(ByteOrder.BIG_ENDIAN)
	}

	override fun produceInstance(): ByteBuffer = ByteBuffer.allocateDirect(bufferSize)!!

	override fun validateInstance(instance: ByteBuffer) {
		// A failed check throws IllegalStateException.
		check(instance.capacity() == bufferSize)
		check(instance.isDirect)
	}

}
