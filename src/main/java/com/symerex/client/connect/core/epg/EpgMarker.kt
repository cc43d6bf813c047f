package com.symerex.client.connect.core.epg

/**
 * Declares an empty marker interface with no members to implement.
 */
interface EpgMarker
