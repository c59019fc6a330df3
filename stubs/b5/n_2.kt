// Stands in for DataStore's single-consumer actor: its message queue.
package b5

class n_2 {
    @JvmField
    val m = hb.e_2<Any?>()
}
