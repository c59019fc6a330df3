// Stands in for the Play services RemoteCall (build the parcel, call the service, complete the task source).
package googleapi

interface RemoteCall {
    fun accept(client: Any?, taskSource: Any?)
}
