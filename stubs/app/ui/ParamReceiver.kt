// Stands in for AppCompat's auto night-mode receiver: a broadcast makes its owner update.
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ParamReceiver(private val kind: Int, private val owner: ParameterizedValue) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        owner.update()
    }
}
