/*
 * Regroups filtered pages into batches of exactly batchSize, except the last, and keeps any
 * overflow in buffer for the next call.
 */
package app.paging

class BufferedCursor<T>(
    private val cursor: FilteringCursor<T>,
    private val batchSize: Int
) : Cursor2<T> {

    var buffer: MutableList<T> = mutableListOf<T>()

    override fun hasMore(): Boolean {
        return this.buffer.isNotEmpty() || this.cursor.hasMore()
    }

    override fun next(): List<T> {
        val buff = buffer

        while (buff.size < batchSize && cursor.hasMore()) {
            val nextPage = cursor.next()
            buff.addAll(nextPage)
        }
        // With batchSize 3 and pages of 2, two pages give 4 items: 3 are returned and 1 stays
        // buffered.
        if (buff.size > this.batchSize) {
            buffer = buff.subList(this.batchSize, buff.size)
            val result = buff.take(this.batchSize)
            return result
        }
        this.buffer = mutableListOf<T>()
        return buff
    }

}
