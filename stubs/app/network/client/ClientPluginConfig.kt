// Stands in for a Ktor client plugin's config object.
package app.network.client

class ClientPluginConfig
