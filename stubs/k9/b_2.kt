// Stands in for Ktor's URL parameter encoding: the served function.
package k9

import io.ktor.http.encodeURLParameter

object b_2 {
    @JvmStatic
    fun e(value: String, spaceToPlus: Boolean): String = value.encodeURLParameter(spaceToPlus)
}
