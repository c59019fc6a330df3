/*
 * Describes a device; isMac is true only when operatingSystem contains "mac", in any case, and
 * false when it is null.
 */
package com.zero.raltavo.entity

data class LocalDevice(
    var ip: String?,
    val hostName: String,
    val operatingSystem: String?,
    val version: String?,
    val buildNumber: String?,
    val passwordEnabled: Boolean?
) {
    fun isMac(): Boolean {
        return this.operatingSystem?.contains("mac", true) == true
    }
}
