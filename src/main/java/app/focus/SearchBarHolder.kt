/*
 * Declares the two views an implementer supplies: an EditText that may be null and an icon View
 * that may not.
 */
package app.focus

import android.view.View
import android.widget.EditText

/**
 * A search field and the icon beside it, which is hidden from accessibility while the field can't
 * be edited and touch exploration is on.
 */
interface SearchBarHolder {
    val textView: EditText?
    val iconView: View
}
