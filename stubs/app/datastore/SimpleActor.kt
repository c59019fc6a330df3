// Stands in for DataStore's single-consumer actor: its message queue.
package app.datastore

class SimpleActor {
    @JvmField
    val messageQueue = hb.e_2<Any?>()
}
