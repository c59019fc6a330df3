// Stands in for AppCompat's per-TextView helper.
package b1

import android.widget.TextView

class g_2(val view: TextView)
