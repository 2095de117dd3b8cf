/*
 * Lets the ad helper report when the start offer's full-screen content opens and when it closes.
 */
package com.brimetor.shared_ecosystem.data

interface OfferVisibilityCallback {
    fun startOfferOpen()
    fun startOfferClose()
}
