// Stands in for the coroutines mutex's owner wrapper.
package sync

class LockOwner(val owner: Any?)
