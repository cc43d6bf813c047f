package app.menu

/**
 * Allows us to create a TAG just for the MenuViewModel.
 */
object MenuViewModelTag {
    /**
     * Defines a TAG to be used in logs.
     */
    @JvmField
    val TAG: String = MenuViewModel::class.java.simpleName
}
