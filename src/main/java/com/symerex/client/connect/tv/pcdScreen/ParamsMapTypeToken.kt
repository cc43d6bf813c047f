/*
 * Gives Gson the full Map<String, String> type for parsing maps.
 */
package com.symerex.client.connect.tv.pcdScreen

import com.google.gson.reflect.TypeToken

class ParamsMapTypeToken : TypeToken<Map<String, String>>()
