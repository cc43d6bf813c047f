package app.tiles

/**
 * Kotlin container for transporting metadata about an options item.
 *
 * @param isOOHPlayable whether the content is OOH playable
 * @param isPurchased whether the content is purchased
 * @param titleText the title text
 * @param secondaryText the secondary text
 * @param qualityText the quality label
 * @param channelName the channel name
 * @param discontinuityText any discontinuity metadata that may apply to this content
 * @param rating the rating for this content
 * @param automationContentIds the content identifiers used for automation
 */
data class OptionsItemMetadata(
    val isOOHPlayable: Boolean,
    val isPurchased: Boolean,
    val titleText: String?,
    val secondaryText: String?,
    val qualityText: String?,
    val channelName: String?,
    val discontinuityText: String?,
    val rating: String?,
    val automationContentIds: String?){}
