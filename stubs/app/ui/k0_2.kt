// Stands in for the toolbar action bar's menu-click listener (forwards to the window callback).
package app.ui

import android.view.Window

class k0_2(@JvmField val a: ActionBarHost)

class ActionBarHost(@JvmField val d: Window.Callback)
