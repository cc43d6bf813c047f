/*
 * Holds a nullable value; toString reports when it is still null.
 */
package app.property

class NotNullProperty<T> {
    var value: T? = null

    override fun toString(): String {
        return "NotNullProperty(${if (value != null) "value=$value" else "value not initialized yet"})"
    }
}
