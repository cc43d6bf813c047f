/*
 * Captures HashMap<String, Object> as a reflect Type, so Gson can parse JSON into that generic
 * map.
 */
package com.symerex.client.connect.core.util.clientconfig;

import com.google.common.reflect.TypeToken;

import java.util.HashMap;

class ConfigMapTypeToken extends TypeToken<HashMap<String, Object>> {
    public ConfigMapTypeToken() {}
}
