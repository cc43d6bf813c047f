/*
 * Helpers over bytes held in a chain of w_2 segments reached through an e_2: readLine takes text
 * ending at a known newline index, and selectPrefix walks the integer trie of an r_2 against the
 * leading bytes to pick an option. selectPrefix moves a cursor in the bytes and a cursor in the
 * trie together. It returns an option index, the last prefix index seen, or -1 or -2 when nothing
 * matches or the bytes run out.
 */
package bytes

import wg.e_2
import wg.r_2
import wg.w_2

object Bytes {
    @JvmField
    val HEX_DIGITS = "0123456789abcdef".toByteArray()

    // Reads the text up to the newline at limit and skips "\n" or "\r\n".
    @JvmStatic
    fun readLine(source: e_2, limit: Long): String {
        // The limit > 0 check skips the '\r' test when the newline is at index 0; for "ab\r\n"
        // with limit 3, index 2 holds '\r', so T gets 2 and k0 gets 2.
        if (limit > 0 && source.j(limit - 1) == '\r'.code.toByte()) {
            val string = source.T(limit - 1)
            source.k0(2)
            return string
        }

        val string = source.T(limit)
        source.k0(1)
        return string
    }

    @JvmStatic
    fun selectPrefix(source: e_2,
                     options: r_2, selectTruncated: Boolean): Int
    {
        // With no head segment there are no bytes, so -2 or -1 is returned without reading the
        // trie.
        val head: w_2 = source.b ?: return if (selectTruncated) -2 else -1

            // A cursor over buffer.
            var segment: w_2? = head

            var pos = head.b
            var limit = head.c
            var data = head.a
            var score = -1

            // A cursor over options.
            var trieIndex = 0

            traverseTrie@ while (true) {
                // Each trie node starts with scanOrSelect and a prefix index that is -1 when no
                // option ends here; any other prefix index becomes score, the fallback result if a
                // later byte fails to match.
                val trieLimit = trieIndex + 1

                val trie = options.c
                val scanOrSelect = trie[trieIndex]
                trieIndex = trieLimit + 1
                val possiblePrefixIndex = trie[trieLimit]
                if (possiblePrefixIndex != -1) {
                    score = possiblePrefixIndex
                }

                // A null segment means the bytes ran out on the previous step, after this node's
                // prefix index was already recorded.
                if (segment == null) break

                val nextStep: Int
                if (scanOrSelect < 0) {
                    // Scan: the next bytes must match this run of the trie one by one
                    val scanEnd = trieIndex + scanOrSelect * -1
                    while (true) {
                        pos++
                        val byteForComparison = 0xff and data[pos - 1].toInt()
                        val currentOptionInTrie = trie[trieIndex]
                        trieIndex++

                        if (byteForComparison != currentOptionInTrie) return score

                        val checkDataExausted = trieIndex == scanEnd
                        if (pos == limit) {
                            segment = segment!!.f!!
                            pos = segment.b
                            limit = segment.c
                            data = segment.a
                            // Following f back to head is treated as the end of the bytes: mid-run
                            // that counts as truncated, while at the run's end segment is set to
                            // null so the next node's prefix index can still be taken.
                            if (segment === head) {
                                if (!checkDataExausted) {
                                    break@traverseTrie
                                }
                                segment = null
                            }
                        }

                        // hit
                        if (checkDataExausted) break
                    }
                    nextStep = trie[trieIndex]
                } else {
                    // Scan bytes looking for a transition to next trie options
                    pos++
                    val byteToLookupForTransition = 0xff and data[pos - 1].toInt()
                    // A non-negative scanOrSelect lists that many byte values and then the same
                    // number of next steps, so the byte matched at offset i selects the step at
                    // offset i + scanOrSelect.
                    val lessThanEndTrieIndex = trieIndex + scanOrSelect

                    while (true) {
                        if (trieIndex == lessThanEndTrieIndex) return score
                        if (byteToLookupForTransition == trie[trieIndex]) break
                        trieIndex++
                    }

                    // We got a transition
                    nextStep = trie[trieIndex + scanOrSelect]

                    if (pos == limit) {
                        segment = segment.f!!
                        pos = segment.b
                        limit = segment.c
                        data = segment.a
                        if (segment === head) {
                            segment = null
                        }
                    }
                }

                // A non-negative step is the index of the chosen option; a negative step is the
                // negated trie position of the next node.
                if (nextStep >= 0) {
                    return nextStep
                }

                trieIndex = -nextStep
            }

        // When the bytes run out, the result is -2 if truncation was requested, otherwise the last
        // prefix index, which stays -1 if none was seen.
        return when{
            selectTruncated -> {
                -2
            }else -> {
                score
            }
        }

    }
}
