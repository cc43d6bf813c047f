/*
 * Gson type token that captures the generic type ArrayList of FilterCategory so that JSON can be
 * read into lists of that type.
 */
package com.symerex.client.connect.core.util;

import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.filters.FilterCategory;

import java.util.ArrayList;

class FilterCategoryListToken extends TypeToken<ArrayList<FilterCategory>> {}
