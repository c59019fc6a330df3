// Stands in for Ktor's date defaults: the GMT time zone.
package dates

import java.util.TimeZone

object DateDefaults {
    val gmt: TimeZone = TimeZone.getTimeZone("GMT")
}
