/*
 * Holds a shared log tag taken from MenuModel's simple class name.
 */
package com.symerex.client.connect.mobile.menu

object MenuLogTag {
    val TAG: String = MenuModel::class.java.simpleName
}
