// Stands in for Navigation's fragment-view observer: once the fragment's view is destroyed, its
// back-stack entry is held at CREATED.
package navstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.FragmentNavigator

class EntryObserver(private val owner: FragmentNavigator, private val entry: NavBackStackEntry) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            entry.maxLifecycle = Lifecycle.State.CREATED
        }
    }
}
