// Stands in for the datatransport creation-context factory: the app context with a wall clock and a monotonic clock.
package d9

import android.content.Context

class c_2(val context: Context, val wallClock: v3.e0_2, val monotonicClock: v3.d0_2, val version: Int)
