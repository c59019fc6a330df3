// Stands in for the Play services remote call (build the parcel, call the service, complete the task source).
package f3

interface g_2 {
    fun accept(client: Any?, taskSource: Any?)
}
