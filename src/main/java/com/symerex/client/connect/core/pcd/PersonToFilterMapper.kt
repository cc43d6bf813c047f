/*
 * Rx map step that turns a list of people into filter choices. Each person is serialized to a map,
 * and the field named by entityFilterId becomes the filter value, keyed by pcdSearchParam, with
 * the person's name and images. People without that field or with an empty value are skipped, so
 * the output can be shorter than the input but keeps its order.
 */
package com.symerex.client.connect.core.pcd

import com.symerex.client.rest.data.Person
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Function

class PersonToFilterMapper<T : Any, R : Any>(private val config: PCDFilterEntityConfig) : Function<T, R> {
    @Throws(Throwable::class)
    override fun apply(persons: T): R {
        val pcdFilterDataList = mutableListOf<PCDFilterData>()
        // Only the List type is checked by this cast; the Person element type is not.
        val personItems = persons as List<Person>

        personItems.forEach { person ->
            val personAsMap = person.serializeToMap()
            if (personAsMap.containsKey(config.entityFilterId) && StringUtils.isNotEmpty(
                    "${personAsMap[config.entityFilterId]}"
                )
            ) {
                pcdFilterDataList.add(
                    PCDFilterData(
                        config.pcdSearchParam,
                        "${personAsMap[config.entityFilterId]}",
                        person.name,
                        person.images
                    )
                )
            }
        }
        return pcdFilterDataList as R
    }
}
