package com.brimetor.shared_ecosystem.data

/**
 * Receives the banner events that SAdManagerHelper logs.
 */
interface PurchaseManagerCallback {
    /**
     * Neither method takes arguments, so implementations learn only that the event happened.
     */
    fun logEventShowBannerCallback()
    fun logEventAdsCrossCallback()
}
