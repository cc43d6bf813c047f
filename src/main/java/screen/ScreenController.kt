/*
 * A single-method contract a screen implements to report its name.
 */
package screen

/**
 * A screen that names itself for screen-view analytics; null when it reports no name.
 */
interface ScreenController {
    fun getScreenName(): String?
}
