// Stands in for an inflating byte source: the inflater its reads go through.
package com.google.android.gms.internal.measurement

import java.util.zip.Inflater

class ic(@JvmField val k: Inflater)
