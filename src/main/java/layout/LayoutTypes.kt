/*
 * Maps template names to card layout numbers by exact, case-sensitive match. A null, unknown or
 * differently cased name gives 0; for example, poster_grid gives 2 but Poster_grid gives 0.
 */
package layout

/**
 * The card layout a module/carousel template stands for, as the TV card presenters number them
 * (ContentCardPresenter's card styles): 0 the default landscape tile (a row of it turns poster
 * once an item has a poster), 1 landscape, 2 poster, 5 logo, 6 full bleed, 7 card, 9 the
 * landscape tile of a picture-in-picture preview row.
 */
object LayoutTypes {
    @JvmStatic
    fun toLayoutType(template: String?): Int = when (template) {
        "landscape_horizontal", "landscape_grid", "landscape_brief" -> 1
        "poster_horizontal", "poster_grid", "poster_brief" -> 2
        "logo_horizontal", "logo_grid", "logo_brief" -> 5
        "full_bleed" -> 6
        "card_horizontal" -> 7
        "pip_landscape_horizontal" -> 9
        else -> 0
    }
}
