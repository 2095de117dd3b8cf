/*
 * Connects the purchase helper and the ad helper to storage, analytics and the ad manager's
 * status. Construction installs two listeners. Ad-side events from SAdManagerHelper become
 * analytics events. Subscription results from PurchaseManagerHelper are stored in SharedPref and
 * switch SadManager between showing all ad elements and showing none. Subscription results start
 * arriving only after initPurchaseManager is given an Activity, while the other methods pass the
 * banner container, offer callback and purchase listeners through to the helpers or SharedPref and
 * read back the stored flags.
 */
package com.brimetor.shared_ecosystem.data

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.LinearLayout
import com.obrinex.analytics.Analytic
import com.obrinex.launchscreen.LaunchScreenManager
import com.obrinex.launchscreen.ui.CustomLayout
import com.obrinex.sadmanager.SadManager
import com.obrinex.sadmanager.support.SAdManagerStatus
import com.brimetor.shared_ecosystem.R
import com.brimetor.shared_ecosystem.utils.EcosystemConstants

class EcosystemRepository(
    private val sharedPref: SharedPref,
    private val purchaseManagerHelper: PurchaseManagerHelper,
    private val sAdManagerHelper: SAdManagerHelper
) {
    companion object {
        const val TAG = "EcosystemRepository"
    }

    /**
     * Runs while the repository is built, so both helpers are wired before any caller can start
     * purchases or banners; each assignment replaces whatever callback or listener the helper held
     * before.
     */
    init {
        setPurchaseManagerListener()
        setOnPaymentListener()
    }

    private fun setPurchaseManagerListener() {
        Log.d(TAG, "setPurchaseManagerListener()")
        // SAdManagerHelper calls logEventShowBannerCallback from its repeating 5000 ms banner
        // timer, so one analytics event is logged on each tick while that timer runs.
        sAdManagerHelper.callback = object : PurchaseManagerCallback {
            override fun logEventShowBannerCallback() {
                logEventByName(EcosystemConstants.EVENT_PRESENT_STANDARD_BANNER)
            }

            override fun logEventAdsCrossCallback() {
                logEventByName(EcosystemConstants.EVENT_BANNER_CROSS)
            }
        }
    }

    fun logEventByName(event: String) {
        Analytic.getLoggerApi().logEvent(event)
    }

    fun initPurchaseManager(activity: Activity) {
        Log.d(TAG, "initPurchaseManager")
        purchaseManagerHelper.initPurchaseManager(activity)
    }

    private fun setOnPaymentListener() {
        // PurchaseManagerHelper may call these several times for one status list, such as not
        // purchased and then purchased, so the stored flag and the ad status end at the values of
        // the last call.
        val subscriptionListener = object : PurchaseManagerHelper.OnSubscriptionListener {
            override fun onSubscriptionNotPurchased() {
                Log.d(TAG, "onSubscriptionNotPurchased")
                setSubscriptionPurchased(false)
                SadManager.setAdStatus(SAdManagerStatus.AllElemets)
            }

            override fun onSubscriptionPurchased() {
                Log.d(TAG, "onSubscriptionPurchased")
                setSubscriptionPurchased(true)
                SadManager.setAdStatus(SAdManagerStatus.Nothing)
            }

            override fun isTrialActive(trialActive: Boolean) {
                Log.d(TAG, "isTrialActive = $trialActive")
                setTrialActive(trialActive)
            }
        }
        purchaseManagerHelper.listener = subscriptionListener
    }

    fun removeObserver() = purchaseManagerHelper.removeObserver()

    fun setViewContainerForBanner(linearLayout: LinearLayout?) {
        sAdManagerHelper.viewContainer = linearLayout
    }

    fun setOfferVisibilityCallback(offerVisibilityCallback: OfferVisibilityCallback) {
        sAdManagerHelper.offerVisibilityCallback = offerVisibilityCallback
    }

    fun setSubscriptionPurchased(purchased: Boolean) {
        sharedPref.subscriptionPurchased = purchased
    }

    fun setTrialActive(trialActive: Boolean) {
        sharedPref.isTrialActive = trialActive
    }

    fun isTrialActive(): Boolean =  sharedPref.isTrialActive

    fun isSubscriptionPurchased(): Boolean = sharedPref.subscriptionPurchased

    fun registerPurchaseListener(subscriptionPurchased: PurchasedCallback) {
        sharedPref.registerPurchaseListener(subscriptionPurchased)
    }

    fun unregisterPurchaseListener() = sharedPref.unregisterPurchaseListener()


    /**
     * Hands the launch screen manager a custom layout with its progress bar; any exception while
     * building or setting it is printed and ignored, and reaching the maximum timer only logs.
     */
    fun callLaunchScreen(context: Context){
        Log.d(TAG, "callLaunchScreen")
        try {
            LaunchScreenManager.setCustomFragment(object : CustomLayout(
                context,
                R.layout.layout_launch_screen,
                R.id.progressBar
            ) {
                override fun onMaxTimerArrived(timer: Long) {
                    Log.d(TAG, "onMaxTimerArrived")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
