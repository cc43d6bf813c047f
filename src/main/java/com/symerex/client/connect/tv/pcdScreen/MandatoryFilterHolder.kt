package com.symerex.client.connect.tv.pcdScreen

/**
 * The mandatory filters (query key to value) of the PCD screen's configuration.
 */
class MandatoryFilterHolder(val filters: Map<String, String>)
