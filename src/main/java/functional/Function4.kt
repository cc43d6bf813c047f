/*
 * Declares createOption, which takes three nullable Ints and a nullable String and returns an o_2.
 */
package functional

import kotlin.Function
import of.o_2

interface Function4<in T1, in T2, in T3, in T4, out R> : Function<R> {
    fun createOption(arg1: Int?, arg2: Int?, arg3: Int?, arg4: String?): o_2
}
