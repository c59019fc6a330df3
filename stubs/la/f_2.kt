// Stands in for the Kotlin runtime's class-name helper.
package la

import kotlin.reflect.KClass

object f_2 {
    @JvmStatic
    fun n(clazz: KClass<*>): String? = clazz.qualifiedName
}
