package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.DalnoVik

/**
 * The series recordings before and after a load.
 */
data class DalnoVikUpdate(val oldRecordings: Collection<DalnoVik>, val newRecordings: List<DalnoVik>)
