package com.zero.raltavo

import android.app.Application
import app.raltavo.WrapperHolder
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Built from this MainApplication, so the holder is the analytics one (kind 24).
        WrapperHolder.instance = WrapperHolder(this)
        Purchases.configure(PurchasesConfiguration.Builder(this, REVENUECAT_API_KEY).build())
    }

    companion object {
        // The store project's public SDK key is set for a release build; the billing stand-in needs none.
        const val REVENUECAT_API_KEY = ""
    }
}
