// Stands in for Firebase's component Provider (firebase-components is not served).
package com.google.firebase.inject

interface Provider<T> {
    fun get(): T
}
