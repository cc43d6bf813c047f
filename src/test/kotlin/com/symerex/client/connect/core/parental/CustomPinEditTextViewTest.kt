/*
 * Drives a CustomPinEditTextView through its editText and reads each child box's TextView text. It
 * checks when the PIN listener fires and what each box shows. Masking happens later on the main
 * looper, so the test idles the looper for 500 ms before it expects asterisks.
 */
package com.symerex.client.connect.core.parental

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomPinEditTextViewTest {

    /** The PIN is handed on once all its digits are typed; each box masks its digit, and erasing clears the box. */
    @Test fun fullPinIsReportedAndDigitsAreMasked() {
        val view = CustomPinEditTextView(RuntimeEnvironment.getApplication())
        val entered = mutableListOf<String>()
        view.setOnPinEnteredListener { entered += it }
        fun box(i: Int) = (view.getChildAt(i) as TextView).text.toString()

        "123".forEach { view.editText.append(it.toString()) }
        assertEquals(emptyList<String>(), entered)
        assertEquals("3", box(2))
        // Appending "45" goes one digit past the four boxes. The listener still reports only 1234,
        // once, so the extra digit is never part of the PIN.
        view.editText.append("45")
        assertEquals(listOf("1234"), entered)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("*", "*", "*", "*"), (0 until 4).map(::box))
        // Deleting the range 3 to 4 removes the fourth character, which empties box 3.
        view.editText.text.delete(3, 4)
        assertEquals("", box(3))
    }
}
