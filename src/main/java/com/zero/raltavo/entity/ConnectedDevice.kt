/*
 * Records a device the app has connected to, built from a LocalDevice stamped with the current
 * time and no password.
 */
package com.zero.raltavo.entity

data class ConnectedDevice(
    val ip: String,
    val lastConnectionTime: Long,
    val name: String,
    val password: String?,
    val os: String?,
    val version: String?,
    val buildNumber: String?,
    val passwordEnabled: Boolean?
) {
    constructor(device: LocalDevice) : this(
        device.ip!!,
        System.currentTimeMillis(),
        device.hostName,
        null,
        device.operatingSystem,
        device.version,
        device.buildNumber,
        device.passwordEnabled
    )

    /**
     * Compares only name, unlike the generated equals, which compares every field.
     */
    fun isEqual(other: ConnectedDevice) = this.name == other.name
}
