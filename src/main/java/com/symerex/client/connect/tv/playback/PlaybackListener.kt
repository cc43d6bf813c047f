/*
 * Declares no members, so it serves only as a type marker.
 */
package com.symerex.client.connect.tv.playback

interface PlaybackListener
