/*
 * Configures the purchase library for three subscription products and turns its status reports
 * into subscribed, not-subscribed and trial calls on one listener. initPurchaseManager must run
 * first: it fetches the manager, sets the products, registers the single observer and asks for a
 * restore. Single status reports can only signal a purchase, while status lists drive both the
 * trial flag and the purchased or not-purchased result. With no listener set, every result is
 * dropped.
 */
package com.brimetor.shared_ecosystem.data

import android.app.Activity
import android.util.Log
import com.obrinex.sadpurchase.PurchaseManager
import com.obrinex.sadpurchase.PurchaseManagerObserver
import com.obrinex.sadpurchase.structs.ProductRequest
import com.obrinex.sadpurchase.structs.PurchaseProduct
import com.obrinex.sadpurchase.structs.PurchaseStatus

class PurchaseManagerHelper() {
    companion object {
        const val TAG = "PurchaseManagerHelper"
    }

    /**
     * Stays null until initPurchaseManager runs, so removeObserver called before that does
     * nothing.
     */
    private var purchaseManager: PurchaseManager? = null
    var listener: OnSubscriptionListener? = null
    private val mockPurchaseManagerObserver = object : PurchaseManagerObserver {
        override fun purchaseDidComplete(purchaseStatus: PurchaseStatus?) {
            Log.d(TAG, "purchaseStatus.getState() ${purchaseStatus?.getState()}")
            if (purchaseStatus != null) {
                purchaseStatusReady(purchaseStatus)
            }
        }

        override fun updatePurchaseProduct(purchaseProducts: List<PurchaseProduct>?) {
            Log.d(TAG, "updatePurchaseProduct")
        }

        override fun updateStatusDidComplete(purchaseStatus: List<PurchaseStatus>?) {
            Log.d(TAG, "updateStatusDidComplete ${purchaseStatus?.size}")
            if (purchaseStatus != null) {
                purchaseStatusListReady(purchaseStatus)
            }
        }

        override fun restoreDidComplete(purchaseStatus: List<PurchaseStatus>?) {
            Log.d(TAG, "restoreDidComplete ${purchaseStatus?.size}")
            if (purchaseStatus != null) {
                purchaseStatusListReady(purchaseStatus);
            }
        }
    }

    private val productRequest = listOf(
        ProductRequest("1monthsub", "1monthsub", "subs"),
        ProductRequest("3monthsub", "3monthsub", "subs"),
        ProductRequest("6monthsub", "6monthsub", "subs"))

    /**
     * Removing before adding keeps a repeated call on the same manager from registering the
     * observer twice.
     */
    fun initPurchaseManager(activity: Activity) {
        Log.d(TAG, "initPurchaseManager")
        purchaseManager = PurchaseManager.getInstance(activity)
        purchaseManager?.setProductRequest(productRequest)
        removeObserver()
        addObserver()
        restorePurchaseManager()
    }

    private fun addObserver(): Unit {

        Log.d(TAG, "addObserver")
        if (purchaseManager != null) {

            purchaseManager?.addObserver(mockPurchaseManagerObserver)

        }
    }

    private fun restorePurchaseManager() {
        Log.d(TAG, "restorePurchaseManager")
        purchaseManager?.restore()
    }

    fun removeObserver() {
        Log.d(TAG, "removeObserver")
        purchaseManager?.removeObserver(mockPurchaseManagerObserver)
    }

    //==================================Callbacks================================
    private fun purchaseStatusReady(purchaseStatus: PurchaseStatus) {
        Log.d(TAG, "purchaseStatusReady $purchaseStatus")
        if (purchaseStatus.getState() == PurchaseStatus.State.PURCHASED) {
            listener?.onSubscriptionPurchased()
        }
    }

    /**
     * An empty list reports not purchased once and makes no trial call, so the stored trial flag
     * keeps its old value.
     */
    private fun purchaseStatusListReady(purchaseStatusList: List<PurchaseStatus>) {
        Log.d(TAG, "purchaseStatusListReady ${purchaseStatusList.size}")

        if (purchaseStatusList.isEmpty()) {
            listener?.onSubscriptionNotPurchased()
        }

        // Reports the trial flag of each entry up to and including the first entry not in trial,
        // so the last value is false whenever such an entry exists: [trial, trial, no trial,
        // trial] gives true, true, false.
        for (purchaseStatus in purchaseStatusList) {
            val trialActive = purchaseStatus.isTrialPeriod()
            listener?.isTrialActive(trialActive)
            if (!trialActive) {
                break
            }
        }

        // Reports not purchased for each entry before the first PURCHASED one, then purchased, and
        // stops; [other, PURCHASED] gives not purchased then purchased, and a list with no
        // PURCHASED entry gives one not-purchased call per entry.
        for (purchaseStatus in purchaseStatusList) {
            if (purchaseStatus.getState() != PurchaseStatus.State.PURCHASED) {
                listener?.onSubscriptionNotPurchased()
            } else {
                listener?.onSubscriptionPurchased()
                break
            }
        }
    }

    interface OnSubscriptionListener {
        fun onSubscriptionNotPurchased()
        fun onSubscriptionPurchased()
        fun isTrialActive(isActive: Boolean)
    }

}
