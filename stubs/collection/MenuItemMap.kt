// Stands in for the map of wrapped menu items: the served array map.
package collection

typealias MenuItemMap = androidx.collection.SimpleArrayMap<androidx.core.internal.view.SupportMenuItem, android.view.MenuItem>
