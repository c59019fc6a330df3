// Stands in for the preferences-DataStore property delegate (a is the data store's name).
package com.google.android.gms.internal.play_billing

class v0_2(@JvmField val a: String)
