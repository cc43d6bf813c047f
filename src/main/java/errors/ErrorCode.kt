/*
 * Builds the user-facing error label. Each part is left out while it keeps its unset value, -1 or
 * empty.
 */
package errors

/**
 * The code shown with an error to the user: a base name ("NET", "MED"), a number, the code of the
 * cause and a detail, e.g. "(MED-823-[2147549185]-[D12])".
 */
class ErrorCode(@JvmField val baseName: String) {
    @JvmField var code: Int = -1
    @JvmField var causeCode: Long = -1L
    @JvmField var detail: String = ""

    fun label(): String {
        var label = baseName
        // The code is padded to three digits, so base NET with only code 7 set gives (NET-007).
        if (code != -1) label += String.format("-%03d", code)
        if (causeCode != -1L) label += "-[$causeCode]"
        if (detail.isNotEmpty()) label += "-[$detail]"
        return if (label.isNotEmpty()) "($label)" else label
    }
}
