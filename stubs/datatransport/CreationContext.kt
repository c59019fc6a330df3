// Stands in for the datatransport creation-context factory: the app context with a wall clock and a monotonic clock.
package datatransport

import android.content.Context

class CreationContext(val context: Context, val wallClock: WallTimeClock, val monotonicClock: UptimeClock, val version: Int)
