package app.tv.ui

import androidx.leanback.widget.Row

/**
 * The empty footer row of the series details list; [PlaceholderPresenter] shows it as a blank frame.
 */
class PlaceholderItem : Row()
