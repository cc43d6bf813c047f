/*
 * Gives Gson the nullable Screen type so ScreenLoader can build a parsing adapter.
 */
package com.symerex.client.connect.core.pcd

import com.google.gson.reflect.TypeToken
import com.symerex.client.rest.data.Screen

internal class ScreenTypeToken : TypeToken<Screen?>()
