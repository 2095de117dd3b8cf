/*
 * Holds shared string constants: the preference keys read and compared by SharedPref, product
 * identifiers for subscriptions and in-app offers, and event names.
 */
package com.brimetor.shared_ecosystem.utils

class EcosystemConstants {

    companion object {
        const val KEY_SUBSCRIPTION = "subs"

        /**
         * These values are both the storage keys and the keys the change listener matches, so
         * editing one changes which stored flag is read and watched.
         */
        const val KEY_PRODUCT_PURCHASED = "KEY_PRODUCT_PURCHASED"
        const val KEY_WITH_TRIAL = "KEY_WITH_TRIAL"

        const val ONE_MONTH_SUBSCRIPTION_WITH_TRIAL = "1monthsub"
        const val THREE_MONTH_SUBSCRIPTION = "3monthsub"
        const val SIX_MONTH_SUBSCRIPTION = "6monthsub"

        const val OFFER_KEY_INAPP_1 = "inapp1"
        const val OFFER_KEY_INAPP_2 = "inapp2"
        const val OFFER_KEY_INAPP_3 = "inapp3"

        const val EVENT_CLICK_ON_PREMIUM_BUTTON = "premium"
        const val EVENT_PRESENT_STANDARD_BANNER = "present_standard_banner"
        const val EVENT_BANNER_CROSS = "ads.cross"
        const val EVENT_GO_TO_SCREEN = "go_to_screen"
    }
}
