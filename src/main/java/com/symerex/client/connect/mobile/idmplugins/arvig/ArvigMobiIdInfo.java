/*
 * Holds the mobi_id returned by getUserInfo, empty by default.
 */
package com.symerex.client.connect.mobile.idmplugins.arvig;

public class ArvigMobiIdInfo {
    String mobi_id = "";
}
