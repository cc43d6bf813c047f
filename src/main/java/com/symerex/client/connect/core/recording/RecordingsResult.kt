package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.rest.data.Recording

/**
 * The profile's individual and series recordings.
 */
class RecordingsResult(@JvmField val recordings: List<Recording>, @JvmField val seriesRecordings: List<DalnoVik>)
