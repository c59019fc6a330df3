package app.desktop

import android.content.DialogInterface
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.zero.raltavo.view.desktop.DesktopFragment

/**
 * Add Device's Confirm: looks the typed address up and lists the desktop found there.
 */
class AddDeviceConfirmListener(val editText: EditText, val kind: Int, val fragment: Fragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val desktop = fragment as DesktopFragment
        val ip = editText.text.toString().trim()
        desktop.eventService.connect(listOf(ip), desktop.foundDeviceClosure)
    }
}
