package com.symerex.client.connect.core.location;

import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.location.data.CountriesPermitted;

/**
 * Type token to be used when deserializing countries permitted
 * JSON.
 */
class CountriesPermittedTypeToken extends TypeToken<CountriesPermitted> {}
