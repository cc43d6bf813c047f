/*
 * Declares a final class with no fields or methods.
 */
package com.symerex.client.connect.core;

public final class EmptyHolder {    }
