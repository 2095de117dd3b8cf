package com.brimetor.shared_ecosystem.data

/**
 * Told the stored purchase flag each time it changes.
 */
interface PurchasedCallback {
    /**
     * Carries the flag's new value, not what it was before the change.
     */
    fun subscriptionPurchased(purchased: Boolean)
}
