package com.symerex.client.connect.core.epg;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type of the "tv_live_filters" list. */
public final class LiveFilterListToken extends TypeToken<List<LiveFilter>> {
}
