package app.epg.batch

/**
 * Bulk persistence operations shared by the batch tables.
 */
interface BaseDao<T>
{
    /**
     * Insert objects in the database.
     *
     * @param obj the objects to be inserted.
     */
    public fun insertAll(obj: List<T>)

    /**
     * Update a list of objects in the database.
     *
     * @param obj the objects to be updated
     */
    public fun updateAll(obj: List<T>)

    public fun deleteAll(vararg obj: T)
}
