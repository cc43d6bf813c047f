package com.symerex.client.connect.core.filters

/**
 * Simple container class for rating and genre filters
 */
data class FilterConfig(var ratings: String = "", var genres: String = "")
