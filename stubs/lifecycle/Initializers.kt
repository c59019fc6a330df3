// Stands in for lifecycle's ViewModelInitializer and the factory that creates a ViewModel by its initializer.
package lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * The initializer may return any value, even null, here, while lifecycle's ViewModelInitializer
 * types it to return the ViewModel.
 */
class ViewModelInitializer(val clazz: KClass<*>, val initializer: (CreationExtras) -> Any?)

class InitializerViewModelFactory(vararg val initializers: ViewModelInitializer) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        for (entry in initializers) {
            if (entry.clazz.java == modelClass) {
                @Suppress("UNCHECKED_CAST")
                return entry.initializer(extras) as T
            }
        }
        throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
