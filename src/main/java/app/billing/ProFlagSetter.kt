package app.billing

/**
 * Receives the Desktop Pro answer; DispatchFunction kind 5 stores it in ProManager.desktopPro.
 */
class ProFlagSetter : (Any?) -> Any? {
    override fun invoke(isPro: Any?): Any? = Unit
}
