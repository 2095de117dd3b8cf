/*
 * Lazily builds one EcosystemRepository for the process, wiring a SharedPref over the private
 * "ecosystem" preferences file with new PurchaseManagerHelper and SAdManagerHelper instances. The
 * first call creates and caches the repository, and later calls return the cached instance and
 * ignore their context argument.
 */
package com.brimetor.shared_ecosystem.di

import android.content.Context
import android.content.SharedPreferences
import com.brimetor.shared_ecosystem.data.EcosystemRepository
import com.brimetor.shared_ecosystem.data.PurchaseManagerHelper
import com.brimetor.shared_ecosystem.data.SAdManagerHelper
import com.brimetor.shared_ecosystem.data.SharedPref

object EcosystemDependencyFactory {

    private var ecosystemRepository: EcosystemRepository? = null

    fun provideEcosystemRepository(context: Context): EcosystemRepository? {
        if (ecosystemRepository == null) {
            // The context is used only on the first call. MainActivity passes applicationContext,
            // so the cached object does not hold on to an Activity.
            val sharedPreferences = provideSharedPreferences(context)
            val sharedPref = provideSharedPref(sharedPreferences)
            val purchaseManagerHelper = providePurchaseManagerHelper()
            val sAdManagerHelper = provideSAdManagerHelper()

            ecosystemRepository = EcosystemRepository(
                    sharedPref,
                    purchaseManagerHelper,
                    sAdManagerHelper
            )
        }
        return ecosystemRepository
    }

    private fun provideSharedPref(sharedPreferences: SharedPreferences): SharedPref {
        return SharedPref(sharedPreferences)
    }

    private fun provideSharedPreferences(context: Context): SharedPreferences {
        // Repeated calls with the same name inside the process reach the same preferences, so
        // every SharedPref built here shares one store.
        return context.getSharedPreferences("ecosystem", Context.MODE_PRIVATE)
    }

    private fun providePurchaseManagerHelper() = PurchaseManagerHelper()

    private fun provideSAdManagerHelper() = SAdManagerHelper()

}
