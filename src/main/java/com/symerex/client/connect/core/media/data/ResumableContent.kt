/*
 * shouldResume returns canResume alone, and type plays no part: a BLACKOUT content with canResume
 * true still reports true.
 */
package com.symerex.client.connect.core.media.data

/**
 * What a content can be resumed as, and whether it can be resumed now.
 */
class ResumableContent(@JvmField val type: Type, @JvmField val canResume: Boolean) {

    enum class Type {
        LIVE, CATCHUP, STARTOVER, BLACKOUT, OTHER
    }

    val shouldResume: Boolean
        get() = canResume
}
