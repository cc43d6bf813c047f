package com.symerex.client.connect.core.sequencer.tasks

/**
 * Carries the vending error alert's message, if any; its type says what failed.
 */
class VendingUpdateException(message: String? = null) : Exception(message)
