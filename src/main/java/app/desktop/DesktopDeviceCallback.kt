/*
 * Receives a result for the desktop fragment: a chosen device when taskId is 0, otherwise a device
 * list to persist.
 */
package app.desktop

import android.content.SharedPreferences
import androidx.lifecycle.lifecycleScope
import com.zero.raltavo.entity.ConnectedDevice
import com.zero.raltavo.entity.LocalDevice
import com.zero.raltavo.view.desktop.DesktopFragment
import kotlinx.coroutines.launch

class DesktopDeviceCallback(private val fragment: DesktopFragment, private val taskId: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (taskId) {
            0 -> {
                val device = value as LocalDevice
                fragment.localDevice = device
                val prefHelper = fragment.preferences
                val ip = device.ip
                val ipKey = "selectedIpKey"
                val sharedPreferences: SharedPreferences = prefHelper.preferences

                // apply writes the ip asynchronously, and the adapter refresh below does not wait
                // for that write.
                val editor = sharedPreferences.edit()
                editor.putString(ipKey, ip)
                editor.apply()

                val localAdapter = fragment.adapter
                localAdapter.notifyDataSetChanged()
            }
            else -> {
                val devices = value as List<LocalDevice>
                // The save runs in the fragment's lifecycleScope, so it is cancelled if that
                // lifecycle is destroyed first.
                fragment.lifecycleScope.launch { fragment.preferences.saveConnectedDevices(devices) }
            }
        }
    }
}
