/*
 * Produces default values on demand: each invoke builds or fetches the value that selector picks,
 * so an instance can stand wherever a no-argument factory is wanted. MultiCaseLambda case 20 uses
 * selector 15 this way to create an AttributeMap on first use. The cases range from fresh
 * collections, a logger and a semaphore to the current time, a parsed Java version, serializer
 * descriptors and enum serializers.
 */
package app.network.client

import app.version.AppVersion
import app.raltavo.WrapperHolder
import attributes.AttributeMap
import io.ktor.util.date.Month
import dates.DateDefaults
import io.ktor.util.date.WeekDay
import json.ArrayNodeSerializer
import json.LiteralNodeSerializer
import json.NullNodeSerializer
import json.ObjectNodeSerializer
import json.PrimitiveNodeSerializer
import io.ktor.util.logging.KtorSimpleLogger
import pool.PoolConfig
import serializers.EnumSerializerFactory
import sync.PermitConstants
import kotlinx.coroutines.sync.Semaphore
import lifecycle.SavedStateHandlesVM
import lifecycle.SavedStateHandlesVMInitializer
import java.util.ArrayList
import java.util.LinkedHashMap

class DefaultValueFactory(val selector: Int) : Function0<Any?> {

    /**
     * The PoolConfig is not kept; it selects case 2, a Semaphore with 100 permits.
     */
    constructor(config: PoolConfig) : this(2)

    override fun invoke(): Any = when (selector) {
        0 -> KtorSimpleLogger("io.ktor.client.plugins.SaveBody")
        1 -> LinkedHashMap<Any?, Any?>()
        2 -> {
            PermitConstants.defaultLimit
            Semaphore(100)
        }

        3 -> {
            DateDefaults.gmt
            System.currentTimeMillis()
        }

        4 -> ArrayList<Any?>()

        5 -> ArrayList<Any?>()

        6 -> SavedStateHandlesVM()
        7 -> {
            val holder = WrapperHolder(11)
            val initializer = SavedStateHandlesVMInitializer(6)
            holder.addInitializer(SavedStateHandlesVM::class, initializer)
            holder.buildInitializers()
        }

        8 -> {
            Unit

        }

        9 -> {
            val fallback = AppVersion.CURRENT
            val property = System.getProperty("java.version")
            // Splits java.version on '-' and '_'. For example, 17.0.2_8 gives name 17.0.2 and
            // build 8, a single part keeps the whole string with build -1, and three parts such as
            // 11-ea_5 also yield -1.
            val version = runCatching {
                val parts = property.split('-', '_')

                if (parts.size == 2) {
                    val name = parts.get(0) as String
                    val build = parts.get(1) as String
                    val number = Integer.parseInt(build)
                    AppVersion(name, number)
                } else {
                    AppVersion(property, -1)
                }
            }

            // A non-numeric build or a missing property throws inside runCatching, so
            // AppVersion.CURRENT is returned instead.
            version.getOrDefault(fallback)

        }

        10 -> PrimitiveNodeSerializer.descriptor

        11 -> NullNodeSerializer.descriptor

        12 -> LiteralNodeSerializer.descriptor

        13 -> ObjectNodeSerializer.descriptor

        14 -> ArrayNodeSerializer.descriptor

        15 -> AttributeMap()

        16 -> EnumSerializerFactory.create("io.ktor.util.date.WeekDay", WeekDay.values())

        else -> EnumSerializerFactory.create("io.ktor.util.date.Month", Month.values())
    }
}
