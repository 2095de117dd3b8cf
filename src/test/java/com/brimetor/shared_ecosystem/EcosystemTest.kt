/*
 * Robolectric tests that drive the shared ad and purchase layer through the app's main activity.
 * The first test checks the purchase flag in the "ecosystem" preferences, the ad status in
 * SadManager, and the banner, premium button and lock icons before and after a purchase and a
 * restore. The others collect analytics events from the Rx bus, feed banner and full-screen
 * callbacks through SadManager.report into the repository, and open the launch-screen popup by
 * reading static fields through reflection. Each test after the first begins with startApp, which
 * clears the cached repository and preferences helper.
 */
package com.brimetor.shared_ecosystem

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.brimetor.shared_ecosystem.data.OfferVisibilityCallback
import com.brimetor.shared_ecosystem.di.EcosystemDependencyFactory
import com.brimetor.shared_ecosystem.utils.EcosystemConstants
import com.lanvetor.MixUpStudio.MainActivity
import com.lanvetor.MixUpStudio.R
import com.lanvetor.MixUpStudio.idle
import com.lanvetor.MixUpStudio.instrumentFragment
import com.lanvetor.MixUpStudio.cell
import com.lanvetor.MixUpStudio.loggedEvents
import com.lanvetor.MixUpStudio.row
import com.lanvetor.MixUpStudio.startApp
import com.obrinex.adfactory.AdFactory
import com.obrinex.launchscreen.LaunchScreenManager
import com.obrinex.launchscreen.options.LSOptionsCluster
import com.obrinex.launchscreen.ui.CustomLayout
import com.obrinex.launchscreen.ui.LaunchScreenPopup
import com.obrinex.sadmanager.SadManager
import com.obrinex.sadmanager.support.SAdManagerStatus
import com.obrinex.sadpurchase.PurchaseManager
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EcosystemTest {

    /**
     * Lays the list out through row for every adapter position, so each item view exists before it
     * is inspected.
     */
    private fun MainActivity.items() = findViewById<RecyclerView>(R.id.instrumentsRecycler).adapter!!
        .let { adapter -> (0 until adapter.itemCount).map { findViewById<RecyclerView>(R.id.instrumentsRecycler).row(it) } }

    /**
     * Counts the rows whose lock icon is visible.
     */
    private fun MainActivity.lockedCount() = items().count { it.findViewById<ImageView>(R.id.lock).visibility == View.VISIBLE }

    private fun MainActivity.flags() = getSharedPreferences("ecosystem", 0)

    @Test
    fun unpaidShowsAdsAndLocksUntilAPurchaseUnlocks() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The caches are cleared after the controller is built but before setup, so the activity's
        // creation builds a fresh repository for this test's application.
        com.lanvetor.MixUpStudio.resetAppSingletons()
        val activity = controller.setup().get()
        idle()
        // The default of true means this passes only if the key is stored as false, not merely
        // absent.
        assertFalse(activity.flags().getBoolean(EcosystemConstants.KEY_PRODUCT_PURCHASED, true))
        assertEquals(SAdManagerStatus.AllElemets, SadManager.getAdStatus())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.banner).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.premium).visibility)
        // Seven rows start locked while nothing has been bought.
        assertEquals(7, activity.lockedCount())

        // After the looper runs, the purchase has set the flag, switched the ad status to Nothing
        // and hidden the banner.
        PurchaseManager.getInstance(activity).completePurchase(EcosystemConstants.THREE_MONTH_SUBSCRIPTION, false)
        idle()
        assertTrue(activity.flags().getBoolean(EcosystemConstants.KEY_PRODUCT_PURCHASED, false))
        assertEquals(SAdManagerStatus.Nothing, SadManager.getAdStatus())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.banner).visibility)
        // The premium button and lock icons are checked only after a pause and resume, so the test
        // expects them to refresh when the activity resumes.
        controller.pause().resume()
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.premium).visibility)
        assertEquals(0, activity.lockedCount())

        // From an unpaid state, a restore walks the statuses: the purchase is found again, the trial flag follows them.
        PurchaseManager.getInstance(activity).completePurchase(EcosystemConstants.ONE_MONTH_SUBSCRIPTION_WITH_TRIAL, true)
        PurchaseManager.getInstance(activity).completePurchase(EcosystemConstants.SIX_MONTH_SUBSCRIPTION, true)
        val repository = EcosystemDependencyFactory.provideEcosystemRepository(activity)!!
        // A flag state that contradicts the restored purchases is forced here, so the next
        // activity start has to correct it.
        repository.setSubscriptionPurchased(false)
        repository.setTrialActive(true)
        SadManager.setAdStatus(SAdManagerStatus.AllElemets)
        // No caches are cleared, so the new activity shares the same repository, as the check
        // below confirms.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertSame(repository, EcosystemDependencyFactory.provideEcosystemRepository(next))
        // The restored purchase sets the purchased flag again, the trial flag is cleared and the
        // banner stays hidden.
        assertTrue(repository.isSubscriptionPurchased())
        assertFalse(repository.isTrialActive())
        assertEquals(View.INVISIBLE, next.findViewById<View>(R.id.banner).visibility)
    }

    @Test
    fun theAppsEventsReachAnalytics() {
        val activity = startApp()
        // Subscribing after the start leaves the start-up events out of the list.
        val (events, subscription) = loggedEvents()
        activity.findViewById<ImageButton>(R.id.play_btn).performClick()
        activity.findViewById<ImageButton>(R.id.pause_btn).performClick()
        activity.findViewById<Button>(R.id.add_bpm).performClick()
        activity.findViewById<ImageButton>(R.id.premium).performClick()
        activity.findViewById<ImageButton>(R.id.add_instrument_btn).performClick()
        idle()
        activity.instrumentFragment("Drum").cell(0, 0).performClick()
        activity.findViewById<RecyclerView>(R.id.instrumentsRecycler).row(6).performClick()
        activity.findViewById<CheckBox>(R.id.settings_btn).isChecked = true
        // Row 2 of the settings list is the piano added above, and its delete button is pressed.
        activity.findViewById<RecyclerView>(R.id.setting_recycler).row(2).findViewById<ImageButton>(R.id.delete_btn).performClick()
        idle()
        // Disposing before the comparison stops the collector, so nothing logged later can change
        // the list.
        subscription.dispose()
        // The list is compared in order; nine actions give only seven events, so not every action
        // logs one.
        assertEquals(
            listOf("play", "BMP.tracking", "premium.button", "Add.track", "manager", "locked.instrumets", "Del.track"),
            events.toList()
        )
    }

    @Test
    fun bannerIsLoggedPresentedAndClosedAndOfferVisibilityFollowsStartOffer() {
        val activity = startApp()
        val repository = EcosystemDependencyFactory.provideEcosystemRepository(activity)!!
        val (events, subscription) = loggedEvents()
        // Advancing the main looper by five seconds lets the delayed banner request run and log
        // present_standard_banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue("present_standard_banner" in events)

        val container = activity.findViewById<LinearLayout>(R.id.banner)
        val banner = View(activity)
        // A ready banner is attached to the repository's banner container.
        SadManager.report { it.standardBannerIsReadyToShow(banner, emptyMap()) }
        assertSame(container, banner.parent)
        // With the container cleared, the next ready banner is attached nowhere, so the container
        // still holds a single child.
        repository.setViewContainerForBanner(null)
        SadManager.report { it.standardBannerIsReadyToShow(View(activity), emptyMap()) }
        assertEquals(1, container.childCount)

        // The close-button callback logs ads.cross.
        SadManager.report { it.standardBannerCloseButtonClicked() }
        assertTrue("ads.cross" in events)
        subscription.dispose()

        val offer = mutableListOf<String>()
        repository.setOfferVisibilityCallback(object : OfferVisibilityCallback {
            override fun startOfferOpen() { offer.add("open") }
            override fun startOfferClose() { offer.add("close") }
        })
        // Only the start_offer placement reaches the callback; the interstitial appear and
        // disappear add nothing, leaving just open then close.
        SadManager.report { it.fullScreenContentWillAppear("interstitial") }
        SadManager.report { it.fullScreenContentWillAppear("start_offer") }
        SadManager.report { it.fullScreenContentDidDisappear("interstitial") }
        SadManager.report { it.fullScreenContentDidDisappear("start_offer") }
        assertEquals(listOf("open", "close"), offer)
    }

    @Test
    fun launchScreenShowsTheCustomLayoutWithItsProgressBar() {
        val activity = startApp()
        EcosystemDependencyFactory.provideEcosystemRepository(activity)!!.callLaunchScreen(activity)
        // AdFactory keeps the current activity in a static BehaviorSubject; pushing this activity
        // into it gives the launch screen an activity to show on.
        @Suppress("UNCHECKED_CAST")
        (AdFactory::class.java.getDeclaredField("activity").apply { isAccessible = true }.get(null) as BehaviorSubject<android.app.Activity>)
            .onNext(activity)
        // The maxDurationTime of 4 becomes the progress bar's max, checked below.
        LaunchScreenManager.showLaunch(LSOptionsCluster().apply { maxDurationTime = 4; mode = "forced"; event = "offer" })
        // The popup is taken from LaunchScreenManager's static field so its window and progress
        // can be driven directly.
        val popup = LaunchScreenManager::class.java.getDeclaredField("launchScreenPopup").apply { isAccessible = true }
            .get(null) as LaunchScreenPopup

        val window: PopupWindow = popup.createPopUp()
        val layout = window.contentView as CustomLayout
        val bar = layout.findViewById<ProgressBar>(com.brimetor.shared_ecosystem.R.id.progressBar)
        assertEquals(4, bar.max)
        assertTrue(popup.showPopup())
        // A progress report of 2 moves the bar to 2; updateProgressView then fills it to its max
        // of 4.
        popup.onProgressChanged(2)
        assertEquals(2, bar.progress)
        popup.updateProgressView()
        assertEquals(4, bar.progress)
    }
}
