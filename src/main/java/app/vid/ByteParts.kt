package app.vid

/*
 * The last steps of VidSelectionManager.transformString, which hides the operator's fallback client
 * id. Like app.codec.Codec they decode nothing: split keeps every byte in the first part, and xor
 * with that empty second part changes no byte, so the transform returns its input.
 */

/** The bytes, and an empty second part. */
fun ByteArray.split(): Pair<ByteArray, ByteArray> = Pair(this, ByteArray(0))

/** Each byte XORed with the byte at the same index of [other]; bytes past its end are kept. */
fun ByteArray.xor(other: ByteArray): ByteArray =
    ByteArray(size) { i -> if (i < other.size) (this[i].toInt() xor other[i].toInt()).toByte() else this[i] }
