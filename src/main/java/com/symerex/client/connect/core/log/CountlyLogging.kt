package com.symerex.client.connect.core.log

/**
 * Countly analytics logging; its class is the lock that serializes Countly's set-up.
 */
class CountlyLogging
