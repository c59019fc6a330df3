// Stands in for Ktor's key of the installed-plugins map.
package app.network.client

import io.ktor.util.AttributeKey

object ClientPlugins {
    val installedKey: Any = AttributeKey<Any>("ApplicationPluginRegistry")
}
