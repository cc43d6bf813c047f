/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.symerex.client.connect.tv;

public interface ContentListener {
}
