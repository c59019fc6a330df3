package app.billing

import app.raltavo.WrapperHolder

/**
 * The app's analytics holder (WrapperHolder kind 24), set by MainApplication.
 */
object PurchasesHolder {
    val default: WrapperHolder
        get() = WrapperHolder.instance!!
}
