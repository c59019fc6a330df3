// Stands in for Ktor's parameters build step.
package o3

object g_2 {
    /** The built (read-only) parameters of [builder]. */
    @JvmStatic
    fun r(builder: k9.n_2): Any = v9.p_2(builder.values.mapValues { it.value.toList() })
}
