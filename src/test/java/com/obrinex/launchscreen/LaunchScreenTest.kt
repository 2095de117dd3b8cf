/*
 * Covers the launch screen module: default values and per-key failures in LSOptionsParser, how
 * LaunchScreenEntity picks its HTML page, the show-and-close flow through LaunchScreenManager, and
 * rebuilding the popup after a configuration change. All tests share one Activity built and set up
 * when the test instance is created. Private state is reached by reflection: AdFactory's activity
 * subject, LaunchScreenManager's launchScreenPopup, and each popup's popupWindow. Renaming those
 * fields breaks these tests.
 */
package com.obrinex.launchscreen

import android.app.Activity
import android.content.res.Configuration
import android.view.WindowManager
import android.webkit.WebView
import android.widget.PopupWindow
import com.obrinex.adfactory.AdFactory
import com.obrinex.launchscreen.options.LSOptionsCluster
import com.obrinex.launchscreen.options.parser.LSOptionsParser
import com.obrinex.launchscreen.ui.LaunchScreenPopup
import com.obrinex.launchscreen.ui.LaunchScreenPopupImpl
import com.obrinex.launchscreen.ui.WebViewLayout
import com.obrinex.rxbase.ActivityCallback
import com.obrinex.rxbase.ComponentCallback
import com.obrinex.rxbase.Rx
import com.obrinex.rxbase.exceptions.EcoParametersParsingException
import com.obrinex.sadmanager.SadManager
import com.obrinex.sadmanager.loading.SmartAdLoader
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Collections
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class LaunchScreenTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Builds a fresh parser and an empty cluster on every call, so no parse sees another's
     * results.
     */
    private fun parse(map: Map<String, Any>) = LSOptionsParser(activity).optionsWithDictionary(map, LSOptionsCluster())

    private fun failedKey(map: Map<String, Any>): String {
        var error: Throwable? = null
        parse(map).blockingSubscribe({}, { error = it })
        // Returns the key named by the parse failure. If the parse succeeds, the cast of a null
        // error throws instead.
        return (error as EcoParametersParsingException).parameterName
    }

    @Test
    fun optionsAreReadWithDefaultsForAbsentKeys() {
        val read = parse(mapOf("max_duration_time" to 3, "mode" to "soft", "event" to "promo",
            "offer_options" to mapOf("offer_path" to "file:///offer.html"))).blockingFirst() as LSOptionsCluster
        assertEquals(listOf(3, "soft", "promo", "file:///offer.html"), listOf(read.maxDurationTime, read.mode, read.event, read.offerOptions.offerPath))
        val defaults = parse(mapOf("offer_options" to mapOf("offer_path" to "x"))).blockingFirst() as LSOptionsCluster
        // When only offer_options is given, the defaults are a duration of 10, mode "forced" and
        // event "launch_screen_offer".
        assertEquals(listOf(10, "forced", "launch_screen_offer"), listOf(defaults.maxDurationTime, defaults.mode, defaults.event))
    }

    @Test
    fun aMissingOfferPathOrAWrongTypeFailsForItsKey() {
        val offer = "offer_options" to mapOf("offer_path" to "x")
        // Each kind of offer_options fault reports the outer key "offer_options": the entry
        // missing, offer_path missing, or offer_path not a String.
        assertEquals("offer_options", failedKey(emptyMap()))
        assertEquals("offer_options", failedKey(mapOf("offer_options" to mapOf("path" to "x"))))
        assertEquals("offer_options", failedKey(mapOf("offer_options" to mapOf("offer_path" to 5))))
        // Top-level keys are type-checked themselves, so a numeric string for max_duration_time is
        // rejected rather than converted.
        assertEquals("max_duration_time", failedKey(mapOf(offer, "max_duration_time" to "10")))
        assertEquals("mode", failedKey(mapOf(offer, "mode" to 1)))
        assertEquals("event", failedKey(mapOf(offer, "event" to true)))
    }

    /**
     * archive_html is typed Any, so a non-String value can test the constructor's parse failure.
     */
    private fun entity(archive: Any) =
        LaunchScreenEntity(mapOf("banner_id" to "ls-1", "type" to "launch_screen", "archive_html" to archive))

    private fun LaunchScreenEntity.load(params: String): String {
        // loadResource is expected to emit "banner_id,type" for the entity before htmlFilePath is
        // read.
        assertEquals("ls-1,launch_screen", loadResource(activity, params).blockingFirst())
        return htmlFilePath
    }

    @Test
    fun entityFindsItsPageInAssetsExtractedDownloadedOrFallback() {
        val folder = File(RuntimeEnvironment.getApplication().filesDir, "launch_screen")
        // Case 1: nothing matches under "file:/none/", so the bundled asset index.html is used.
        assertEquals("file:///android_asset/launch_screen/index.html", entity("pages/launch_screen.zip").load("file:/none/"))

        val extracted = File(folder, "v2/page.html").apply { parentFile!!.mkdirs(); writeText("<html/>") }
        assertEquals("file://" + extracted.absolutePath, entity("pages/v2.zip").load("file:/none/"))
        // Removed so that later cases cannot find this folder.
        extracted.parentFile!!.deleteRecursively()

        val server = File(RuntimeEnvironment.getApplication().cacheDir, "server/pages").apply { mkdirs() }
        ZipOutputStream(File(server, "v3.zip").outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("style.css")); zip.write("body{}".toByteArray())
            zip.putNextEntry(ZipEntry("offer.html")); zip.write("<html/>".toByteArray())
        }
        // base points at the parent of the pages folder, so the archive path "pages/v3.zip" read
        // against it names the zip written just above.
        val base = "file:" + server.parentFile!!.absolutePath + "/"
        // Case 3: the zip is extracted into launch_screen/v3, and its HTML entry is chosen over
        // style.css.
        assertEquals("file://" + File(folder, "v3/offer.html").absolutePath, entity("pages/v3.zip").load(base))
        File(folder, "v3").deleteRecursively()

        assertEquals(File(folder, "splash.html").absolutePath, entity("pages/v4.zip").load(base))

        val error = runCatching { entity(42) }.exceptionOrNull()!!
        // A non-String archive_html makes construction throw, and the wrapped cause names
        // "archive_html".
        assertEquals("archive_html", (error.cause as EcoParametersParsingException).parameterName)
    }

    @Test
    fun aLoadedLaunchScreenIsShownAndClosedAfterItsMaxDuration() {
        val events = Collections.synchronizedList(mutableListOf<Pair<String, Map<String, Any>>>())
        for (name in listOf("item_shown", "item_closed", "analytic_inner_log_event")) {
            Rx.subscribe(name).subscribe { events.add(name to it) }
        }
        // FLAG_FULLSCREEN is set first, so the test can see the screen clear it while it shows and
        // restore it after closing.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // getDeclaredField(...).get(null) reads AdFactory's static activity subject, and emitting
        // the test activity there gives the launch screen a window to attach to.
        @Suppress("UNCHECKED_CAST")
        (AdFactory::class.java.getDeclaredField("activity").apply { isAccessible = true }.get(null) as BehaviorSubject<Activity>)
            .onNext(activity)
        // The instance is not kept, so only what its constructor sets up takes part in the test.
        LaunchScreenManager()
        // max_duration_time 2 with event "ls_offer", plus the same params and archive as case 1 of
        // the entity test, so the bundled asset page is expected to load.
        SmartAdLoader.loaded().onNext(mapOf("banner_id" to "ls-1", "type" to "launch_screen", "params" to "file:/none/",
            "archive_html" to "launch_screen.zip", "options" to hashMapOf<String, Any>("max_duration_time" to 2, "event" to "ls_offer")))

        waitFor { events.any { it.first == "item_shown" } }
        // launchScreenPopup is a static field, hence get(null).
        val popup = LaunchScreenManager::class.java.getDeclaredField("launchScreenPopup").apply { isAccessible = true }.get(null)
        val window = LaunchScreenPopup::class.java.cast(popup).let { popupField(it) }
        assertTrue(window.isShowing)
        val webView = (window.contentView as WebViewLayout).getChildAt(0) as WebView
        assertEquals("file:///android_asset/launch_screen/index.html", shadowOf(webView).lastLoadedUrl)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertEquals("ls-1", events.first { it.first == "item_shown" }.second["banner_id"])
        // Reports the ls_offer content as ready, which the analytic check near the end relies on.
        SadManager.report { it.contentIsReady(listOf(mapOf("ls_offer" to emptyMap()))) }

        val shown = System.currentTimeMillis()
        waitFor { events.any { it.first == "item_closed" } }
        // The 1500 ms floor sits under the 2 s maximum duration and leaves slack for the polling
        // interval.
        assertTrue(System.currentTimeMillis() - shown >= 1500)
        // An interstitial's item_shown on the bus is expected to make the launch screen window
        // dismiss itself.
        Rx.publish("item_shown", "test", "type", "interstitial")
        waitFor(2000) { !window.isShowing } // well before the 4 s fallback
        assertNotNull(events.firstOrNull { it.first == "analytic_inner_log_event" && it.second["event_name"] == "ls_offer" })
        // After the window closes, the fullscreen flag that was set at the start is back on the
        // activity's window.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
    }

    @Test
    fun aPopupRebuiltAfterRotationBelongsToTheResumedActivity() {
        val current = BehaviorSubject.createDefault(activity)
        // Options come from the real parser, so the popup gets the default duration, mode and
        // event.
        val options = parse(mapOf("offer_options" to mapOf("offer_path" to "file:///offer.html"))).blockingFirst() as LSOptionsCluster
        val popup = LaunchScreenPopupImpl(current, options)
        popup.createPopUp()
        popup.showPopup()
        // Passing Observable.never() means that source never emits during this test.
        popup.rerunPopUpOnConfigurationChange(Observable.never())
        val rotated = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Switching the current activity before the configuration change and resume events lets
        // the popup rebuild against the new one.
        current.onNext(rotated)
        ComponentCallback.onConfigurationChange.onNext(Configuration())
        ActivityCallback.onResumed.onNext(rotated)
        // Idling lets any work the popup posted to the main thread run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(popupField(popup).isShowing)
        // The rebuilt content view must belong to the resumed activity, not to the one the popup
        // was first built for.
        assertSame(rotated, popupField(popup).contentView.context)
    }

    private fun popupField(popup: LaunchScreenPopup) =
        popup.javaClass.getDeclaredField("popupWindow").apply { isAccessible = true }.get(popup) as PopupWindow

    /**
     * Defaults to 8 s. Like the other tests' helpers, it polls every 20 ms and idles the main
     * looper between polls.
     */
    private fun waitFor(timeoutMs: Long = 8000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met" }
            Thread.sleep(20)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }
}
