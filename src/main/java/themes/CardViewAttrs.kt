/*
 * Sizing the array as IMAGE_CARD_VIEW_STYLE + 1, thirty-one entries, makes index 30 its last slot,
 * filled once when the object initializes.
 */
package themes

import com.arvigwifi.tv.platform.R

/**
 * The theme attributes leanback's card views read, as one styleable array: entry 30 is the image
 * card's style, the only entry read (the entries before it are unused).
 */
object CardViewAttrs {
    const val IMAGE_CARD_VIEW_STYLE = 30

    @JvmField
    val styleable: IntArray = IntArray(IMAGE_CARD_VIEW_STYLE + 1).also { it[IMAGE_CARD_VIEW_STYLE] = R.attr.imageCardViewStyle }
}
