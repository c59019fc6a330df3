// Stands in for the toolbar action bar's menu-click listener (forwards to the window callback).
package app.ui

import android.view.Window

class MenuClicker(@JvmField val actionBar: ToolbarActionBar)

class ToolbarActionBar(@JvmField val windowCallback: Window.Callback)
