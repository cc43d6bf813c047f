package com.symerex.client.rest.data

/**
 *  JSON root for the list of persons.
 */
data class PersonsRoot(
        var persons: List<Person> = emptyList()
)
