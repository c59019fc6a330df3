// Points at CoordinatorLayout's child layout params.
package z

typealias e_2 = androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams
