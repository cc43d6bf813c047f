/*
 * Serves as one focus listener for two kinds of target. For kind 0 the target is cast to
 * FilterItemPresenter and, on focus, genre focus is cleared and the model's active genre, if any,
 * is published again. Any other kind casts the target to SettingsMenuFragment and, on focus,
 * scrolls its settings scroll view to the focused view's top.
 */
package app.tv.ui

import android.view.View
import android.view.View.OnFocusChangeListener
import com.symerex.client.connect.tv.settings.SettingsMenuFragment

/**
 * Focus change listener; kind 0 serves a [FilterItemPresenter], any other kind a [SettingsMenuFragment].
 */
class FocusChangeHandler(private val target: Any, private val kind: Int) : OnFocusChangeListener {

    override fun onFocusChange(focusedView: View, focused: Boolean) {
        when(kind) {
            0 -> {
                val presenter = target as FilterItemPresenter
                if (focused) {
                    with(presenter) {
                        genreFocused = false
                        with(filterModel) {
                            activeGenre?.let { filterSubject.onNext(it) }
                        }

                    }
                }
            }

            else -> {
                val fragment = target as SettingsMenuFragment
                if (focused) {
                    val top = focusedView.top
                    fragment.binding.tvSettingsMenuScrollView.smoothScrollTo(0, top)
                }
            }
        }
    }
}
