/*
 * Keeps recents rows in one object database box, separated by profile id. Writes go through
 * replace inside a transaction. It deletes the profile's rows that have the same ref id and ref
 * type, then puts a new row with a derived timestamp, the pending flag and the list item stored as
 * UTF-8 JSON. Reads query by profile id and turn each row back into a RecentItem. When a row has
 * no stored JSON, a bare list item is rebuilt from the row's ids.
 */
package storage

import app.personalization.RecentItem
import com.google.gson.Gson
import com.symerex.client.personalization.objectbox.RecentsData
import com.symerex.client.personalization.objectbox.RecentsData_
import com.symerex.client.rest.data.RecentsListItem
import com.symerex.client.util.TimeUtils
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

/**
 * The recents (continue watching) kept on the device, per profile, one entry per ref id and type (a film's own
 * entry and its shared ref's may have one id). An entry
 * holds its ids and change time (the index the sync compares with the server) and the server's
 * item, in one table: [itemsBox] and [indexBox] are that table's box.
 */
class RecentsStore(@JvmField val boxStore: BoxStore) {
    @JvmField val box: Box<RecentsData> = boxStore.boxFor(RecentsData::class.java)
    @JvmField val itemsBox: Box<RecentsData> = box
    @JvmField val indexBox: Box<RecentsData> = box

    private val gson = Gson()

    /** The profile's stored entries; none for no profile. */
    fun getRecents(profileId: String?): List<RecentsData> {
        if (profileId == null) return emptyList()
        // Matches the profile id exactly, with case counted, and use closes the query once find
        // has returned its list.
        box.query(RecentsData_.profileId.equal(profileId, QueryBuilder.StringOrder.CASE_SENSITIVE)).build().use {
            return it.find()
        }
    }

    /**
     * Returns the first stored entry with that ref id, whatever its ref type.
     */
    fun find(userId: String?, refId: String?): RecentItem? =
        getRecents(userId).firstOrNull { it.refId == refId }?.let { toItem(it) }

    fun findAll(userId: String?): List<RecentItem> = getRecents(userId).map { toItem(it) }

    /** Stores the item for the profile, replacing the entry with its ref id and type. */
    fun save(profileId: String, item: RecentItem) {
        // Runs in one transaction, so the removal and the insert inside replace are committed
        // together.
        boxStore.runInTx { replace(profileId, item.listItem, item.pending) }
    }

    /** Stores the server's items for the user, each replacing the entry with its ref id and type. */
    fun saveRecents(userId: String, items: List<RecentsListItem>) {
        // The whole batch runs in one transaction, so an exception from one item aborts the
        // removals and inserts of all of them.
        boxStore.runInTx { items.forEach { replace(userId, it, false) } }
    }

    private fun replace(profileId: String, listItem: RecentsListItem, pending: Boolean) {
        // Each row's ref type is read from its stored JSON, so two entries with the same ref id
        // but different ref types are both kept.
        box.remove(getRecents(profileId).filter { it.refId == listItem.ref_id && toItem(it).listItem.ref_type == listItem.ref_type })
        // A local change is dated now; a server item by its creation time (seconds, as the sync compares).
        val updated = if (pending) TimeUtils.now() else listItem.creation_time ?: TimeUtils.now()
        // toItem reads the shared ref id back from this row's content id slot. For example, a
        // server item with creation_time 500 is stored with updated 500 and pending false, while a
        // local save of the same item is stored with the current time and pending true.
        box.put(RecentsData(profileId, listItem.ref_id, listItem.shared_ref_id, updated, pending,
            gson.toJson(listItem).toByteArray(Charsets.UTF_8)))
    }

    private fun toItem(data: RecentsData): RecentItem {
        // A row without item bytes parses as an empty string, for which Gson returns null, so the
        // fallback below builds an item from the row's ids.
        val listItem = gson.fromJson(String(data.item ?: ByteArray(0), Charsets.UTF_8), RecentsListItem::class.java)
            ?: RecentsListItem().also { it.ref_id = data.refId; it.shared_ref_id = data.contentId }
        // The pending flag is taken from the row, not from the JSON.
        return RecentItem(listItem).also { it.pending = data.pending }
    }
}
