// Stands in for DataStore's single-consumer actor: its message queue.
package app.datastore

class SimpleActor {
    @JvmField
    val messageQueue = channels.BufferedChannel<Any?>()
}
