/*
 * Default seek thumbnail quality, exposed to Java as SeekThumbnailQualityConfigurationKt.
 */
@file:JvmName("SeekThumbnailQualityConfigurationKt")

package com.symerex.client.connect.core.media.data

const val DEFAULT_SEEK_THUMBNAIL_QUALITY = "150_T"
