/*
 * Hosts the app's screens: onCreate publishes a ProManager, applies the saved dark-mode choice,
 * inflates the layout, then binds both the toolbar and the bottom navigation bar to the one
 * NavController owned by the nav host fragment. The theme is applied before setContentView, so the
 * first inflation already uses it.
 */
package com.zero.raltavo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import app.billing.ProManager
import app.theme.ThemeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    private lateinit var navController: NavController
    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before setContentView, which inflates the nav host and its first fragment, so
        // that fragment can already reach ProManager.shared.
        ProManager.shared = ProManager(context = this)
        // The elvis fallback covers the nullable platform type of getString; a missing key already
        // returns the "System" default.
        ThemeUtils.applyDarkMode(this, getSharedPreferences("com.zero.board.keys", MODE_PRIVATE).getString("darkModeKey", "System") ?: "System")

        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById(R.id.toolbar))

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        navController = navHostFragment.navController
        bottomNavigationView = findViewById(R.id.bottom_nav)

        bottomNavigationView.setupWithNavController(navController)

        // appBar
        val appBarTopLevelDestinations = setOf(
            R.id.keys_fragment,
            R.id.preview_fragment,
            R.id.desktop_fragment,
            R.id.more_fragment,
            R.id.instructions_fragment
        )
        // These five destinations show no Up arrow in the toolbar; every other destination does.
        appBarConfiguration = AppBarConfiguration(appBarTopLevelDestinations)
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    /**
     * Returns true when the NavController handled Up, otherwise the activity's default Up handling
     * runs.
     */
    override fun onSupportNavigateUp() = navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
}
