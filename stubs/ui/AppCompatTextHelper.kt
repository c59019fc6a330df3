// Stands in for AppCompat's per-TextView helper (AppCompatTextHelper, package-private in AppCompat).
package ui

import android.widget.TextView

class AppCompatTextHelper(val view: TextView)
