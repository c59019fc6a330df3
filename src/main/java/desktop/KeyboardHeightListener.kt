package desktop

import android.content.DialogInterface
import android.content.SharedPreferences
import com.google.android.material.slider.Slider
import com.zero.raltavo.view.more.MoreFragment

/** Update button of the Keyboard Height dialog (kind 1): stores the slider's rows as the keyboard height. */
class KeyboardHeightListener(
    private val fragment: MoreFragment,
    private val kind: Int,
    private val slider: Slider
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        (fragment.preferences.value as SharedPreferences).edit().putInt("keyboardHeightKey", slider.value.toInt()).apply()
    }
}
