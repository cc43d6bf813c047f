/*
 * Implementations decide whether freed buffers are reused; the interface only pairs allocate with
 * free.
 */
package memory

import java.nio.ByteBuffer

/** Hands out byte buffers of a size and takes them back. */
interface BufferAllocator {
    fun allocate(size: Int): ByteBuffer

    fun free(instance: ByteBuffer)
}
