/*
 * Holds four tile strings, each of which defaults to empty when omitted.
 */
package tiles

data class ActionButtonTile(
    val name: String = "",
    val tileQuery: String = "",
    val template: String = "",
    val searchRefTypes: String = ""
) {
}
