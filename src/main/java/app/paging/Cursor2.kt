/*
 * Pull-style paging: check hasMore, then fetch the next list.
 */
package app.paging

interface Cursor2<T> {
    fun hasMore(): Boolean
    fun next(): List<T>
}
