/*
 * Keeps only the items that pass matches, pulling pages until batchSize survive or the source
 * ends. A batch can therefore be larger than batchSize, or empty.
 */
package app.paging

abstract class FilteringCursor<T>(
    private val cursor: Cursor2<T>,
    private val batchSize: Int
) : Cursor2<T> {

    override fun hasMore(): Boolean {
        return cursor.hasMore()
    }

    abstract fun matches(item: T): Boolean

    override fun next(): List<T> {
        val result = mutableListOf<T>()

        while (result.size < this.batchSize && hasMore()) {
            result.addAll(cursor.next().filter(this::matches))
        }
        return result;
    }

}
