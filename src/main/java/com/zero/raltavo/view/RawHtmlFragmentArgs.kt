/*
 * Reads the raw resource id that RawHtmlFragment shows from its navigation bundle, under the key
 * raw_id.
 */
package com.zero.raltavo.view

import android.os.Bundle
import androidx.navigation.NavArgs

data class RawHtmlFragmentArgs(val rawResId: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RawHtmlFragmentArgs {
            bundle.classLoader = RawHtmlFragmentArgs::class.java.classLoader
            // There is no default, so a bundle without raw_id throws at once instead of quietly
            // giving 0.
            if (!bundle.containsKey("raw_id")) {
                throw IllegalArgumentException("Required argument \"raw_id\" is missing and does not have an android:defaultValue")
            }
            return RawHtmlFragmentArgs(bundle.getInt("raw_id"))
        }
    }
}
