// Stands in for lifecycle-savedstate's initializer lambda (kind 6): makes the saved-state-handles ViewModel.
package lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

class SavedStateHandlesVMInitializer(private val kind: Int) : (CreationExtras) -> Any? {
    override fun invoke(extras: CreationExtras): Any? = SavedStateHandlesVM()
}
