/*
 * A string-keyed property store backed by default by a ConcurrentHashMap.
 */
package properties

import java.util.concurrent.ConcurrentHashMap

data class Properties(private val data: MutableMap<String, Any> = ConcurrentHashMap()) {

    fun <T> put(key: String, value: T) {
        // A null value fails the cast to Any before it reaches the map.
        data[key] = value as Any
    }
}
