package app.logging;

import org.slf4j.Logger;

/**
 * Generic interface for SLF4J logging.
 */
public interface LoggerFactory {
    /**
     * Returns the SLF4J logger for the given name.
     */
    Logger getLogger(String name);
}
