/*
 * Lists the IDM plugins by string id. fromId matches ids case-insensitively and returns null when
 * none match, which IdmPluginFactory turns into MOBI.
 */
package com.symerex.client.connect.mobile.idmplugins

/**
 * ID's for the IDM Plugins.
 */
enum class PluginId(val id: String) {

    EPB("epbstreamtv"),
    ARVIG("arvig"),
    CSPIRE("cspire"),
    MOBI("mobi");    // default

    companion object {

        fun fromId(id: String): PluginId? {
            values().forEach {
                if (it.id.equals(id, ignoreCase = true)) return it
            }
            return null
        }
    }
}
