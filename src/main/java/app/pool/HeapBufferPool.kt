/*
 * Pools up to 2048 heap ByteBuffers of 4098 bytes each. It rejects direct or wrong-sized buffers,
 * and clears and resets reused ones to big-endian.
 */
package app.pool

import io.ktor.utils.io.pool.DefaultPool
import java.nio.ByteBuffer
import java.nio.ByteOrder

class HeapBufferPool : DefaultPool<ByteBuffer>(2048) {
	private val bufferSize = 4098

	override fun clearInstance(instance: ByteBuffer): ByteBuffer = instance.apply {
		clear()
		order(ByteOrder.BIG_ENDIAN)
	}

	override fun produceInstance(): ByteBuffer = ByteBuffer.allocate(bufferSize)!!

	override fun validateInstance(instance: ByteBuffer) {
		check(instance.capacity() == bufferSize)
		check(!instance.isDirect)
	}
}
