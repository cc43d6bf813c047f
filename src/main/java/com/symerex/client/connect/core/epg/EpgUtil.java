/*
 * Declares an empty final class that has no members or behavior.
 */
package com.symerex.client.connect.core.epg;

public final class EpgUtil {

}
