/*
 * Extension that is true only when contentType equals MOVIE.
 */
package app.tv.ui

import com.symerex.client.connect.core.datasources.ContentData

fun ContentData.isMovie() : Boolean = ContentData.ContentType.MOVIE == contentType
