// Stands in for the analytics per-app config value held by the config cache.
package com.google.android.gms.internal.measurement

class r6(val appId: String, val data: ByteArray)
