// Stands in for AppCompat's delegate that owns the context a receiver is registered with.
package app.ui

import android.content.Context

class ContextOwner(val context: Context)
