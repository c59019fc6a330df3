// Stands in for lifecycle-savedstate's ViewModel that keeps each owner's SavedStateHandles by key (internal there).
package lifecycle

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class SavedStateHandlesVM : ViewModel() {
    val handles: MutableMap<String, SavedStateHandle> = LinkedHashMap()
}
