// Stands in for the preferences-DataStore property delegate (name is the data store's name).
package app.datastore

class PreferenceDataStoreDelegate(@JvmField val name: String)
