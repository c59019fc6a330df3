// Stands in for Firebase Storage's StorageException; l is the HTTP result code of the failed request.
package com.google.firebase.storage

class e_2(@JvmField val l: Int, message: String) : Exception(message)
