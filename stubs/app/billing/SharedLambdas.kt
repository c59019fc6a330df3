// Stands in for lifecycle-savedstate's initializer lambda (kind 6): makes the saved-state-handles ViewModel.
package app.billing

import androidx.lifecycle.s0_2
import androidx.lifecycle.viewmodel.CreationExtras

class SharedLambdas(private val kind: Int) : (CreationExtras) -> Any? {
    override fun invoke(extras: CreationExtras): Any? = s0_2()
}
