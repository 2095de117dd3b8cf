/*
 * Hosts MainFragment and ties the shared ecosystem repository to this screen. onCreate gets the
 * repository, initializes its purchase manager with this activity, hands it the banner container,
 * and then syncs banner visibility and ads with the stored subscription state. A PurchasedCallback
 * repeats that sync whenever the purchased flag changes in preferences. Order matters here:
 * initBanner must assign bannerLayout before initPurchaseListener toggles it, or the null-safe
 * call skips the first toggle. The other lifecycle overrides just log.
 */
package com.lanvetor.MixUpStudio

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.example.myvirtualgirl.utils.toggleVisibilityBanner
import com.brimetor.shared_ecosystem.data.EcosystemRepository
import com.brimetor.shared_ecosystem.data.PurchasedCallback
import com.brimetor.shared_ecosystem.di.EcosystemDependencyFactory
import com.lanvetor.MixUpStudio.presentation.main.view.MainFragment

open class MainActivity : AppCompatActivity() {


    private var bannerLayout: LinearLayout? = null
    private var ecosystemRepository: EcosystemRepository? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment, MainFragment.newInstance())
                .commit()
        }
        ecosystemRepository = EcosystemDependencyFactory.provideEcosystemRepository(applicationContext)
        ecosystemRepository?.initPurchaseManager(this)
        initBanner()
        initPurchaseListener()
    }

    override fun onStart() {
        super.onStart()
        Log.e("Test", "onStart()")
    }

    override fun onResume() {
        super.onResume()
        Log.e("Test", "onResume()")
    }


    override fun onPause() {
        super.onPause()
        Log.e("Test", "onPause()")
    }

    override fun onStop() {
        super.onStop()
        Log.e("Test", "onStop()")
    }


    private fun initBanner() {
        bannerLayout = findViewById(R.id.banner)
        ecosystemRepository?.setViewContainerForBanner(bannerLayout)
    }

    private fun initPurchaseListener() {
        // A missing repository counts as not purchased, so the banner and ads stay enabled.
        val isSubscriptionPurchased = ecosystemRepository?.isSubscriptionPurchased() ?: false
        bannerLayout?.toggleVisibilityBanner(!isSubscriptionPurchased, resources)
        toggleAds(!isSubscriptionPurchased)
        ecosystemRepository?.registerPurchaseListener(object : PurchasedCallback {
            override fun subscriptionPurchased(productPurchased: Boolean) {
                bannerLayout?.toggleVisibilityBanner(!productPurchased, resources)
                toggleAds(!productPurchased)
            }
        })
    }

    private fun toggleAds(enable: Boolean) {
        if (enable.not()) {
            disableAds()
        }
    }

    private fun disableAds() {

    }

}
