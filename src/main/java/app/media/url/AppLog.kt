/*
 * Holds one shared SLF4J logger named after AppLog.
 */
package app.media.url

import org.slf4j.LoggerFactory
import org.slf4j.Logger

object AppLog {
    val log: Logger = LoggerFactory.getLogger(AppLog::class.java)
}
