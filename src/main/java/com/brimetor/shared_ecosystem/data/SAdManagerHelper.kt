/*
 * Keeps an ad-manager listener and a repeating main-thread timer for one banner container.
 * Construction registers the listener with SadManager. Ready banners are placed into
 * viewContainer, the start offer's full-screen show and hide go to offerVisibilityCallback, and
 * banner close clicks and timer ticks go to callback. Assigning viewContainer restarts the timer,
 * which then fires every 5000 ms, while most other ad events are only logged.
 */
package com.brimetor.shared_ecosystem.data

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.obrinex.sadmanager.SAdManagerListener
import com.obrinex.sadmanager.SadManager

class SAdManagerHelper {
    companion object {
        const val TAG = "SAdManagerHelper"
    }

    var callback: PurchaseManagerCallback? = null
    /**
     * lateinit because the listener is built inside initSAdManagerListener, which the init block
     * calls.
     */
    private lateinit var sAdManagerListener: SAdManagerListener
    var viewContainer: LinearLayout? = null
        set(value) {
            field = value
            // Each assignment restarts the one repeating banner post.
            callShowBanner()
        }
    /**
     * Bound to the main looper, so timer ticks and the callback they reach run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        Log.d(TAG, "init")
        initSAdManagerListener()
    }

    // Assigned after init, so the post made while initialising carries no runnable yet.
    private val callBannerRunnable = object : Runnable {
        override fun run() {
            logShowBanner()
        }
    }

    private fun initSAdManagerListener() {
        Log.d(TAG, "initSAdManagerListener()")
        callShowBanner()
        sAdManagerListener = object : SAdManagerListener {
            // A banner that becomes ready while no container is set is not presented; presentation
            // errors are printed and ignored.
            override fun standardBannerIsReadyToShow(view: View, map: Map<String, Any>) {
                Log.d(TAG, "standardBannerIsReadyToShow")
                viewContainer?.let {
                    Log.d(TAG, "SadManager.presentStandardBannerWithParameters")
                    try {
                        SadManager.presentStandardBannerWithParameters(view, it, map)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }


            override fun fullScreenContentWillAppear(s: String) {
                // Only the "start_offer" identifier reaches offerVisibilityCallback; every other
                // identifier is only logged.
                if (s == "start_offer")
                    offerVisibilityCallback?.startOfferOpen()
                Log.d(TAG, "fullScreenContentWillAppear $s")
            }

            override fun fullScreenContentDidDisappear(s: String) {
                if (s == "start_offer")
                    offerVisibilityCallback?.startOfferClose()
                Log.d(TAG, "fullScreenContentDidDisappear $s")
            }

            override fun rewardedVideoIsReadyToShow() {
                Log.d(TAG, "rewardedVideoIsReadyToShow")
            }

            override fun rewardedVideoWillAppear() {
                Log.d(TAG, "rewardedVideoWillAppear")
            }

            override fun standardBannerCloseButtonClicked() {
                Log.d(TAG, "standardBannerCloseButtonClicked")
                return callback?.logEventAdsCrossCallback() ?: Unit
            }

            override fun rewardedVideoDidDisappear(b: Boolean) {
                Log.d(TAG, "rewardedVideoDidDisappear")
            }

            override fun nativeCloseButtonClicked(s: String) {
                Log.d(TAG, "nativeCloseButtonClicked $s")
            }

            override fun nativeContentIsReadyToShow(list: List<String>) {
                Log.d(TAG, "nativeContentIsReadyToShow")
            }

            override fun contentIsReady(list: List<Map<String, Map<String, Any?>?>>) {
                Log.d(TAG, "contentIsReady")
            }

            override fun contentViewIsFailedToShow(s: String, e: RuntimeException) {
                Log.d(TAG, "contentViewIsFailedToShow $s")
            }

            override fun rewardedVideoIsFailedToShow(e: RuntimeException) {
                Log.d(TAG, "rewardedVideoIsFailedToShow")
            }

            override fun nativeContentWillAppear(s: String) {
                Log.d(TAG, "nativeContentWillAppear $s")
            }

            override fun nativeContentNeedClose(s: String?) {
            }

            override fun nativeContentDidDisappear(s: String) {
                Log.d(TAG, "nativeContentDidDisappear $s")
            }
        }//end of SAdManagerListener()
        // Nothing in this class removes the listener, so each instance stays registered with
        // SadManager.
        SadManager.addSAdManagerListener(sAdManagerListener)
    }

    /**
     * Removing first leaves at most one pending tick from this runnable; assigning viewContainer
     * at 0 s and again at 7 s moves the next tick from 5 s to 12 s.
     */
    private fun callShowBanner() {
        handler.removeCallbacks(callBannerRunnable)
        handler.postDelayed(callBannerRunnable, 5000L)
    }

    /**
     * Reposts itself before calling back, so the 5000 ms cycle continues even while callback is
     * null, and only callShowBanner removes the pending tick.
     */
    private fun logShowBanner() {
        handler.postDelayed(callBannerRunnable, 5000L)
        callback?.logEventShowBannerCallback()
    }

    /**
     * Initialised after the init block, but the listener reads it only when an event arrives.
     */
    var offerVisibilityCallback: OfferVisibilityCallback? = null
}
