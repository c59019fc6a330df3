package network

import android.content.Context
import app.desktop.ConnectionLambda
import app.handler.DispatchFunction
import app.raltavo.WrapperHolder
import com.zero.raltavo.entity.LocalDevice
import data.DeviceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import proto.Command

/**
 * The Desktop tab's event service: looks desktops up and posts commands to them. Its callbacks
 * run on the main thread.
 */
class DesktopEventService(context: Context) {
    val owner = WrapperHolder(context)
    val preferences: WrapperHolder get() = owner
    private val repository = DeviceRepository(owner)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Asks each address for its device info; the devices found are saved, then [callback] gets
     * their addresses.
     */
    fun connect(ips: List<String>, callback: (List<String>) -> Unit) {
        val found = DispatchFunction(this, 8, { devices: List<LocalDevice> -> callback(devices.mapNotNull { it.ip }) })
        scope.launch { execute(ConnectionLambda(ArrayList(ips), found, repository)) }
    }

    /**
     * Posts [command] to the desktop at [ip]; a 401 answer means its password is needed.
     */
    fun sendCommands(ip: String, command: Command, onPasswordRequired: () -> Unit) {
        val onStatus = { status: Int -> if (status == 401) onPasswordRequired() }
        scope.launch { execute(ConnectionLambda(repository, ip, onStatus, command)) }
    }

    suspend fun execute(task: ConnectionLambda?): Any? = coroutineScope { task?.invoke(this) }
}
