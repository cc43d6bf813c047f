package app.media.url

import app.logging.Loggers
import org.slf4j.Logger

object AppLog {
    /**
     * Single shared logger for this package, created once with the object.
     */
    val log: Logger = Loggers.getLogger(AppLog::class.java)
}
