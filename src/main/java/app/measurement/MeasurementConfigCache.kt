/*
 * On a cache miss, builds the config for an app id from the owner's stored data. With nothing
 * stored it returns null. Otherwise it parses the data, stores the config through the owner and
 * returns the entry the owner's config cache now holds for that id.
 */
package app.measurement

import com.google.android.gms.common.internal.Preconditions

import com.google.android.gms.internal.measurement.r6

import holder.ValueHolder

import lrucache.MemoryCache

class MeasurementConfigCache(private val owner: ServiceRequest) : MemoryCache(20) {
  override fun create(input: Any): r6? {
    val appId = input as String
    Preconditions.checkNotEmpty(appId)
    owner.checkReady()
    Preconditions.checkNotEmpty(appId)
    val store = owner.service.store
    MeasurementService.checkInitialized(store)
    val secureSettingsRepository = store.loadConfig(appId)
    if (secureSettingsRepository == null) {
      return null
    } else {
      val info = (owner.hub as AppServiceHub).log
      AppServiceHub.checkComponent(info)
      info.verboseLog.logWith("Populate EES config from database on cache miss. appId", appId)
      val currentConfig = owner.parseConfig(appId, secureSettingsRepository.data as ByteArray)
      owner.storeConfig(appId, currentConfig)
      val currentConfig2 = owner.configCache
      // The cache map is copied under its lock, so the lookup below does not read it while another
      // thread changes it.
      val cacheMap = LinkedHashMap<Any?, Any?>()
      synchronized(currentConfig2.lock) {
        val iterator = ((currentConfig2.storage as ValueHolder).map as LinkedHashMap<*, *>).entries
        for (entry in iterator) {
          val key = entry.key
          val value = entry.value
          cacheMap[key] = value
        }
      }
      return cacheMap[appId] as r6?
    }
  }
}
