// Points at the ViewModel initializer function type.
package va

typealias k_2 = (androidx.lifecycle.viewmodel.CreationExtras) -> Any?
