/*
 * encode returns the very array it is given, unchanged, so the caller's input and output are the
 * same object.
 */
package app.codec

/**
 * The first step of the transform that hides the operator's fallback client id
 * (VidSelectionManager.transformString). That value is hidden from a reader on purpose, so this
 * step decodes nothing: the encoder hands back the bytes it is given.
 */
class Codec {
    val encoder = Encoder()

    class Encoder {
        fun encode(bytes: ByteArray): ByteArray = bytes
    }
}
