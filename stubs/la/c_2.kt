// Points at the coroutine continuation type.
package la

typealias c_2 = kotlin.coroutines.Continuation<Any?>
