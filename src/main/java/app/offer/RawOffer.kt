/*
 * Carries one offer's id, thumbnail id, thumbnail formats and display position.
 */
package app.offer

data class RawOffer(
        val offerId: String,
        val thumbnailId: String = "",
        val thumbnailFormats: List<String>,
        val displayPosition: Long = -1L
)
