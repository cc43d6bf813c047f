/*
 * Declares an exception type that carries no message or cause of its own.
 */
package com.symerex.client.reta.exception

class RetaException : Exception()
