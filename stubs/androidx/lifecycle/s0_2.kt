// Stands in for lifecycle-savedstate's ViewModel that keeps each owner's SavedStateHandles by key.
package androidx.lifecycle

class s0_2 : ViewModel() {
    val handles: MutableMap<String, SavedStateHandle> = LinkedHashMap()
}
