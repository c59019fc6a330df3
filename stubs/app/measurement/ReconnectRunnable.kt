// Stands in for the analytics client's delayed reconnect (kind 23).
package app.measurement

class ReconnectRunnable(private val kind: Int, private val task: DispatchTask) : Runnable {
    override fun run() {
        (task.second as ServiceConnectionHandler).client.reconnect()
    }
}
