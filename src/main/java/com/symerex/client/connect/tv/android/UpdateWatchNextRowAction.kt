/*
 * Synchronises the platform Watch Next content provider with a list of content items, acting as a
 * plain function object around a WatchNextController. It first reads every provider row through
 * the controller's api, decides by internal id which rows to keep and which to delete, then
 * deletes them. For each item it then either updates the playback position of an existing row or
 * builds and inserts a new one from the recents repository. Provider calls are skipped whenever
 * controller.isAvailable is false, and any provider exception sets controller.hasFailed, which
 * stops later calls.
 */
package com.symerex.client.connect.tv.android

import android.content.ContentUris
import android.net.Uri
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.util.StringUtils
import deeplink.DeepLinkHelper
import app.helpers.AudioCapabilitiesHolder

class UpdateWatchNextRowAction(
    private val controller: WatchNextController)
    : (List<ContentData>) -> Unit
{
    override fun invoke(items: List<ContentData>)
    {
        logInfo("Insert new watch next data into content provider")

        // Internal ids, built as refTypeName_id, of the items that should stay in the row. Other
        // rows whose third column is above zero are deleted.
        val idsToKeep = items.map {
            WatchNextController.buildInternalId(it)
        }.toSet()

        val api = controller.api
        val programMap = HashMap<String, WatchNextProgram>() // map of provider program entries to keep by internal id
        val programIdsToDelete = ArrayList<Long>() // provider program entries that should be deleted

        val hiddenProgramIds: MutableList<Long> = mutableListOf()
        // Columns are read by position from the controller's projection: 0 is the row id, 1 the
        // internal provider id, 2 the value tested below.
        api.forEachRow {
            val id = it.getLong(0)
            val internalId = it.getString(1)
            val hidden = it.getInt(2)
            // Rows whose third column is zero or less are kept whatever the incoming list holds,
            // and are counted for trimming. Rows above zero are kept only when their internal id
            // is still wanted, so a row for an item missing from items is deleted.
            if (hidden <= 0) {
                hiddenProgramIds.add(id)
                programMap[internalId] = WatchNextProgram.fromCursor(it)
            } else if (idsToKeep.contains(internalId)) {
                programMap[internalId] = WatchNextProgram.fromCursor(it)
            } else {
                programIdsToDelete.add(id)
            }
        }

        // Keeps the first 20 such rows in cursor order and deletes the rest. With 25 rows,
        // takeLast(5) adds the last five to the delete list.
        if (hiddenProgramIds.size > 20){
            logInfo("Delete old hidden programs.")
            // Only 20 hidden programs are kept
            programIdsToDelete.addAll(hiddenProgramIds.takeLast(hiddenProgramIds.size - 20))
        }
        // isAvailable is checked for each id, so after the first failed delete sets hasFailed, the
        // remaining deletes are skipped.
        for (id in programIdsToDelete) {
            if (controller.isAvailable) {
                try {
                    api.context
                        .getContentResolver()
                        .delete(ContentUris.withAppendedId(TvContractCompat.WatchNextPrograms.CONTENT_URI, id), null, null)
                } catch (e: Exception) {
                    controller.hasFailed = true
                }
            }
        }

        for (data in items) {
            val row = programMap[WatchNextController.buildInternalId(data)]

            if (row != null) {
                logInfo("Program already exists... $data")

                var update: WatchNextProgram? = null

                // Non-browsable existing rows are never updated. Browsable ones take their
                // position from the recents repository, and no recents entry means no update.
                if (row.isBrowsable) {
                    // Recents is where progress is updated
                    val item = controller.recentsManager.getItem(data.id)

                    item?.let { entry ->
                        val item = entry.listItem
                        // The stream position is multiplied by 1000 to get milliseconds, so 125
                        // becomes 125000. A value that fails to convert counts as 0.
                        val progress = (try { item.current_stream_position.toLong() } catch (e: Exception) { 0L }).toInt() * 1000
                        val db_progress = row.lastPlaybackPositionMillis

                        // Only a changed position writes to the provider, and the engagement time
                        // is refreshed from the recents creation_time along with it.
                        if (progress != db_progress)  {

                            // Building from the existing row keeps its provider id, which the
                            // update below addresses.
                            update = WatchNextProgram.Builder(row)
                                .setLastEngagementTimeUtcMillis(item.creation_time.toLong())
                                .setLastPlaybackPositionMillis(progress)
                                .build()
                        }
                    }
                } else {
                    logInfo("Program is hidden, skip updates.")
                    continue
                }

                update?.let {
                    if (controller.isAvailable) {
                        val programId = it.id
                        val programUri = ContentUris.withAppendedId(TvContractCompat.WatchNextPrograms.CONTENT_URI, programId)
                        try {
                            val numRows = api.context
                                .contentResolver
                                .update(programUri, it.toContentValues(), null, null)

                            // An update that matches no row is only logged.
                            if (numRows < 1) {
                                logInfo("Failed to update watch next program")
                            }
                        } catch (e: Exception) {
                            controller.hasFailed = true
                        }
                    }
                    // This is logged even when isAvailable was false and no update was sent.
                    logInfo("Program updated.")
                } ?: logInfo("No update required.")
            } else {
                logInfo("Adding program... $data")

                // Each return@with null abandons the new program. Nothing is inserted when the
                // deep link fails, when the content type is neither episode nor movie, or when the
                // item has no recents entry.
                val newProgram = with(WatchNextProgram.Builder()) {
                    val deeplink = try {
                        DeepLinkHelper.getTVPlaybackLink(data)
                    } catch (e: Exception) {
                        logInfo("Exception creating deeplink for $data. ex: $e")
                        return@with null
                    }
                    logInfo("Conversion: uri=$deeplink")

                    when (data.contentType) {
                        ContentData.ContentType.EPISODE ->
                        {
                            // Episode titles come from this template filled from the item's
                            // metadata, while movies use the plain title.
                            val metadataTemplate = "{series_name} {season_and_episode} - {title}"
                            val title = MetadataTemplate.formatMetadata(data, metadataTemplate)
                            setType(TvContractCompat.PreviewProgramColumns.TYPE_TV_EPISODE)
                            setTitle(title)
                        }
                        ContentData.ContentType.MOVIE ->
                        {
                            setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
                            setTitle(data.title)
                        }
                        else -> return@with null
                    }

                    // provider row data
                    val entry = controller.recentsManager.getItem(data.id) ?: return@with null
                    val item = entry.listItem
                    // Position and duration are multiplied by 1000 to get milliseconds, with 0 for
                    // values that fail to convert.
                    val pos = (try { item.current_stream_position.toLong() } catch (e: Exception) { 0L }).toInt() * 1000
                    val duration = (try { item.duration.toLong() } catch (e: Exception) { 0L }).toInt() * 1000

                    // Every inserted program is a continue-watching entry. Its internal provider
                    // id lets the next run match it against items.
                    setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                    setLastEngagementTimeUtcMillis(item.creation_time.toLong())
                    setDescription(TokenTranslationMaps.translate(data, "description"))
                    setLastPlaybackPositionMillis(pos)
                    setDurationMillis(duration)

                    // Deeplink and internal provider id
                    setIntentUri(Uri.parse(deeplink))
                    setInternalProviderId(WatchNextController.buildInternalId(data))

                    // Poster art from the content's image, if there is one.
                    val artUrl = AudioCapabilitiesHolder.getImageData(data)?.let {
                        // A thumbnail needs an image id and a non-empty first format. Otherwise
                        // the URL is empty, or null when there is no image data, and no poster is
                        // set.
                        if (StringUtils.isNotEmpty(it.id) && StringUtils.hasItems(it.formats) && StringUtils.isNotEmpty(it.formats.first())) {
                            AppManager.sessionHelper.restUrl.getThumbnailURL(it.id, 600, 600, true, it.formats.first()).toString()
                        } else {
                            ""
                        }
                    }

                    if (StringUtils.isNotEmpty(artUrl)) {
                        setPosterArtUri(Uri.parse(artUrl))
                    }

                    build()
                }
                newProgram ?.run {
                    if (controller.isAvailable) {
                        try {
                            val programUri = api.context
                                .getContentResolver()
                                .insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, toContentValues())

                            // A null or empty URI from insert is only logged, while an exception
                            // instead marks the controller as failed.
                            if (programUri == null || programUri == Uri.EMPTY) {
                                this@UpdateWatchNextRowAction.logInfo("Failed to insert program: " + this)
                            }
                        } catch (e: Exception) {
                            controller.hasFailed = true
                        }

                    }
                }
            }
        }
    }

    // Routes through the controller's shared logger, which writes at debug level under the
    // WatchNext tag.
    private fun logInfo(str: String) = WatchNextController.logInfo(str)
}
