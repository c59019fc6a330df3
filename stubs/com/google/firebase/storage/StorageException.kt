// Stands in for Firebase Storage's StorageException; httpResultCode is the HTTP result code of the failed request.
package com.google.firebase.storage

class StorageException(@JvmField val httpResultCode: Int, message: String) : Exception(message)
