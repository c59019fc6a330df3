/*
 * Small helpers: removing or showing a view, closing the soft keyboard, and reaching MainActivity.
 */
package util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.zero.raltavo.MainActivity

fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

fun Fragment.hideKeyboard() {
    // Without a context there is no input manager, and the call is skipped.
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(view?.windowToken, 0)
}

/**
 * Null when the fragment is detached or hosted by another activity.
 */
val Fragment.mainActivity: MainActivity?
    get() = activity as? MainActivity
