/*
 * Stores two boolean flags, subscription purchased and trial active, in the injected
 * SharedPreferences, and passes changes of the purchase flag on to a PurchasedCallback. Setters
 * persist with apply(), and the change listener reads the stored value back before handing it to
 * the callback. Calling registerPurchaseListener again replaces the earlier listener, and
 * unregisterPurchaseListener detaches the current one.
 */
package com.brimetor.shared_ecosystem.data

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.util.Log
import com.brimetor.shared_ecosystem.utils.EcosystemConstants

class SharedPref(private val sharedPreferences: SharedPreferences) {

    companion object {
        const val TAG = "SharedPref"
    }

    /**
     * The listener is kept in this field because SharedPreferences holds change listeners only
     * weakly, and without a strong reference it could be garbage collected and stop firing.
     */
    private var sharedPreferenceChangeListener: OnSharedPreferenceChangeListener? = null

    var subscriptionPurchased: Boolean
        get() = sharedPreferences.getBoolean(EcosystemConstants.KEY_PRODUCT_PURCHASED, false)
        set(purchased) = sharedPreferences.edit().putBoolean(EcosystemConstants.KEY_PRODUCT_PURCHASED, purchased).apply()

    // Registers the listener to be notified of purchase events
    fun registerPurchaseListener(callback: PurchasedCallback) {
        Log.d(TAG, "registerPurchaseListener")
        // This detaches the listener from any earlier call first, so one SharedPref never notifies
        // an old callback alongside the new one.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
        sharedPreferenceChangeListener = object : OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, s: String?) {
                Log.d(TAG, "sharedPreferenceChange s =$s")
                if (s == EcosystemConstants.KEY_PRODUCT_PURCHASED)
                    callback.subscriptionPurchased(
                            sharedPreferences.getBoolean(EcosystemConstants.KEY_PRODUCT_PURCHASED, false))
                if (s == EcosystemConstants.KEY_WITH_TRIAL) {
                }
            }
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    fun unregisterPurchaseListener() {
        Log.d(TAG, "unregisterPurchaseListener")
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    var isTrialActive: Boolean
        get() = sharedPreferences.getBoolean(EcosystemConstants.KEY_WITH_TRIAL, false)
        set(trialActive) = sharedPreferences.edit().putBoolean(EcosystemConstants.KEY_WITH_TRIAL, trialActive).apply()
}
