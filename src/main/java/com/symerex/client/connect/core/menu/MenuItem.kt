package com.symerex.client.connect.core.menu

/**
 * Individual menu item
 *
 * @property id - the id of menu item
 * @property display_element - the type of displayElement "icon | label"
 */
data class MenuItem(
    val id: String = "",
    val display_element: String = ""
) {
    /**
     * Both nested objects hold only compile-time constants, so they can be referenced from
     * annotations and when-branches without creating an instance.
     */
    companion object {
        /**
         * MenuId - common pre-defined values of menu id
         */
        object MenuId {
            const val HOME = "home"
            const val GUIDE = "guide"
            const val SIGNIN = "signin"
            const val SHOWS = "shows"
            const val MOVIES = "movies"
            const val DVR = "dvr"
            const val OLYMPIC = "olympic"
            const val SETTINGS = "settings"
            const val NETFLIX = "netflix"
            const val APPS = "apps"
            const val SEARCH = "search"
            const val COMEDY = "comedy"
            /**
             * Unlike the other ids this value starts with a capital letter, so a case-sensitive
             * comparison against "notification" will not match it.
             */
            const val NOTIFICATION = "Notification"
        }

        /**
         * DisplayElement - pre-defined values of display element type
         */
        object DisplayElement {
            /**
             * These match the allowed values of display_element; the default empty string matches
             * neither.
             */
            const val ICON = "icon"
            const val LABEL = "label"
        }
    }
}
