/*
 * Errors implement this to expose a code; null means the error has none.
 */
package com.symerex.client.rest.diagcodes

/**
 * An error that carries a diagnostic code for the error reports (null when it has none).
 */
interface DiagnosticCodeProvider {
    val diagnosticCode: Int?
}
