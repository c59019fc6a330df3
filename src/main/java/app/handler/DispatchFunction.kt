/*
 * Implements one function type whose invoke picks a branch by kind and reuses first and second,
 * fixed at construction, as that branch's two operands, with arg as the call's input. The branches
 * cover a range of jobs: cancelling a handler runnable, filling a TLS builder, shaping navigation
 * options, navigating a back-stack entry, recording pro status, reading an entitlement, saving
 * scanned devices, launching a TLS closer and chaining callbacks. Each branch casts its operands,
 * so a mismatched kind and operand pair throws ClassCastException. Any kind outside 0 to 10 falls
 * into the final branch.
 */
package app.handler

import network.DesktopEventService
import app.billing.ProFlagSetter
import app.billing.ProManager
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch
import com.zero.raltavo.entity.LocalDevice
import httpclient.Endpoint
import io.ktor.client.engine.cio.CIOEngineConfig
import io.ktor.network.sockets.InetSocketAddress
import io.ktor.network.tls.TLSConfigBuilder
import io.ktor.utils.io.ByteWriteChannel
import navigation.NavBackStackEntry
import navigation.NavController
import navigation.NavDestination
import navigation.NavGraph
import navigation.NavOptionsBuilder
import navigation.NavOptions
import navigation.Navigator
import navgraph.GraphLookup
import navtree.DestinationTree
import moreactions.MorePreferenceCallback
import tls.TlsCloserBlock
import tls.TlsSession
import app.raltavo.WrapperHolder

/**
 * Function object whose behaviour is chosen by [kind]; [first] and [second] hold the
 * values it works on.
 */
class DispatchFunction(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val holder = first as HandlerContext
                val runnable = second as ResumeUndispatchedRunnable
                val error = arg as Throwable?

                holder.handler.removeCallbacks(runnable)
                return Unit
            }
            1 -> {
                val options = first as Endpoint
                val request = second as InetSocketAddress
                val tlsConfig = arg as TLSConfigBuilder
                val source = options.config.https

                // Certificates are appended to any the builder already holds, while cipher suites,
                // server name and trust manager are overwritten with the endpoint's HTTPS
                // settings.
                tlsConfig.certificates.addAll(source.certificates)
                tlsConfig.cipherSuites = source.cipherSuites
                tlsConfig.serverName = source.serverName
                tlsConfig.trustManager = source.trustManager
                // The request host fills the server name only when the config gave none; a null
                // configured name with host "example.org" yields "example.org".
                if (tlsConfig.serverName == null) {
                    tlsConfig.serverName = request.hostname
                }
                return Unit
            }
            2 -> {
                val destination = first as NavDestination
                val controller = (second as NavController).core
                val options = arg as NavOptionsBuilder

                options.anim.enter = 0
                options.anim.exit = 0
                // Only graph destinations get a target. If any node in the graph's hierarchy
                // equals the current destination's parent, the builder is left without one;
                // otherwise it targets the start destination of the controller's graph.
                if (destination is NavGraph) {
                    for (parent in DestinationTree.hierarchy(destination)) {
                        // A match leaves the target unset.
                        if (parent == controller.currentDestination()?.parent) {
                            return Unit
                        }
                    }
                    options.targetId = GraphLookup.findStart(controller.graph()).identity.id
                    options.hasTarget = true
                }
                return Unit
            }
            3 -> {
                val navigator = first as Navigator
                val navOptions = second as NavOptions
                val backStackEntry = arg as NavBackStackEntry
                val arguments = backStackEntry.state
                // A missing destination, or a navigator that returns null, makes the whole call
                // return null instead of an entry.
                val destination = backStackEntry.destination ?: return null
                val match = navigator.navigate(destination, arguments.args(), navOptions) ?: return null
                // The existing entry is reused when the navigator resolves to the same
                // destination; any other destination gets a new entry with the original arguments
                // merged into its own.
                if (match == destination) {
                    return backStackEntry
                }
                return navigator.state().createEntry(match, match.mergeArguments(arguments.args()))
            }
            4 -> {
                val onProStatusChanged = first as MorePreferenceCallback
                val manager = second as ProManager
                val isPro = arg as Boolean?

                onProStatusChanged.invoke(isPro)
                // The callback sees every value, null included, but the manager's flag changes
                // only for true or false, so null leaves the previous instantPro in place.
                if (isPro != null) {
                    manager.instantPro = isPro
                }
                return Unit
            }
            5 -> {
                val onProStatusChanged = first as ProFlagSetter
                val manager = second as ProManager
                val isPro = arg as Boolean?

                onProStatusChanged.invoke(isPro)
                // Mirrors kind 4 but stores the result in desktopPro.
                if (isPro != null) {
                    manager.desktopPro = isPro
                }
                return Unit
            }
            6 -> {
                val onProStatusChanged = first as ((Any?) -> Any?)
                val manager = second as ProManager
                val isPro = arg as Boolean?

                onProStatusChanged.invoke(isPro)
                if (isPro != null) {
                    manager.instantPro = isPro
                }
                return Unit
            }
            7 -> {
                val entitlement = first as String
                val callback = second as ((Any?) -> Any?)
                val customerInfo = arg as CustomerInfo

                // An entitlement absent from the map counts as inactive, so the callback receives
                // false rather than null.
                val proEntitlement = customerInfo.entitlements.all[entitlement] as EntitlementInfo?
                callback.invoke(proEntitlement?.isActive ?: false)
                return Unit
            }
            8 -> {
                val scanCallback = first as DesktopEventService
                val callback = second as (Any?) -> Any?
                val devices = arg as List<LocalDevice>

                // The devices are saved through the service's owner before the callback receives
                // the same list.
                val manager = scanCallback.owner as WrapperHolder
                manager.saveConnectedDevices(devices)
                callback.invoke(devices)
                return Unit
            }
            9 -> {
                val sslSession = first as TlsSession
                val inputChannel = second as ByteWriteChannel
                val error = arg as Throwable?

                sslSession.launch(
                    CoroutineName("cio-tls-closer"),
                    block = TlsCloserBlock(sslSession, inputChannel, null, 8),
                )
                return Unit
            }
            10 -> {
                val before = first as ((Any?) -> Any?)?
                val action = second as ((Any?) -> Any?)
                val result = arg

                // The optional before callback runs first with the same result that action then
                // receives.
                before?.invoke(result)
                action.invoke(result)
                return Unit
            }
            else -> {
                val connectionFactory = first as ((Any?) -> Any?)
                val clientConfig = second as ((Any?) -> Any?)
                val engineConfig = arg as CIOEngineConfig

                // Both configurators mutate the same engine config in order, so any field set by
                // both ends with clientConfig's value.
                connectionFactory.invoke(engineConfig)
                clientConfig.invoke(engineConfig)
                return Unit
            }
        }
    }

}
