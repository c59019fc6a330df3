/*
 * Each invoke returns a new ClientPluginConfig, never a shared one.
 */
package app.network.client

object NewInstanceFunction : Function0<Any?> {
    override fun invoke(): Any = ClientPluginConfig()
}
