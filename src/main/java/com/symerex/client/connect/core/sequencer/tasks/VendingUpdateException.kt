package com.symerex.client.connect.core.sequencer.tasks

/**
 * Carries no message or cause; only its type says what failed.
 */
class VendingUpdateException : Exception()
