/*
 * Tests ConfigManager's reaction to ACS config callbacks. Each callback is driven through
 * ACSConfigManager.report, which takes a current and a waiting config and passes a callback target
 * to the lambda. content names the two providers a manager registers. smartAds lists three ad
 * items, and behaviour(version) builds a flow config whose content list decides what reaches
 * SmartAdLoader. Which version has been applied is found by polling
 * ACSConfigManager.currentConfig, not by waiting on an event.
 */
package com.obrinex.sadmanager.config

import com.obrinex.acsconfig.ACSConfigManager
import com.obrinex.acsconfig.ACSProvider
import com.obrinex.acsconfig.ACSProviderConfig
import com.obrinex.acsconfig.AcsConfig
import com.obrinex.sadmanager.loading.SmartAdLoader
import io.reactivex.observers.TestObserver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {

    /**
     * Declares the two providers a ConfigManager built from this content is expected to request.
     */
    private val content = JSONObject("""{"acs": {"options": [{"provider": "smartads"}, {"provider": "smartads_behaviour"}]}}""")
    private val providers = listOf("smartads", "smartads_behaviour").map { ACSProvider(it, JSONObject()) }

    /**
     * The flow's content lists launch_screen, interstitial, banner-7 by id, delay and rewarded.
     * The interstitial and banner-7 entries match smartAds items i-1 and banner-7.
     */
    private fun behaviour(version: String) = ACSProviderConfig(JSONObject("""{"version": "$version", "config": {
        "flow": {"items": [{"content": {"items": [{"type": "launch_screen"}, {"type": "interstitial"}, {"id": "banner-7"}, {"type": "delay"}, {"type": "rewarded"}]}}]},
        "banner_space": {"present_launch_screen": {}}, "content_global_settings": {}, "content_settings": {}}}"""))

    private val smartAds = ACSProviderConfig(JSONObject("""{"version": "1", "items": [
        {"type": "interstitial", "id": "i-1"}, {"type": "standard", "id": "banner-7"}, {"type": "rewarded", "id": "r-1"}]}"""))

    /**
     * Builds a config keyed by provider name; any provider left out is simply absent.
     */
    private fun config(vararg providers: Pair<String, ACSProviderConfig>) = AcsConfig(mapOf(*providers))

    @Test
    fun anUpdatedConfigIsParsedAndAFetchedOneValidatedAndApplied() {
        val manager = ConfigManager(content)
        assertEquals(listOf("smartads", "smartads_behaviour"), ACSConfigManager.requestedProviders().map { it.keyProvider })

        val current = config("smartads" to smartAds, "smartads_behaviour" to behaviour("1"))
        val waiting = config("smartads" to smartAds, "smartads_behaviour" to behaviour("2"))
        // An update for both providers is expected to yield a parsed IUpdateConfig built from the
        // waiting config, version "2".
        ACSConfigManager.report(current, waiting) { it.didUpdateConfigForProviders(waiting, listOf("smartads", "smartads_behaviour")) }
        val update = manager.successUpdateConfig().timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals("2", update.smartAdsBehavior.version)

        ACSConfigManager.report(current, waiting) { it.didFetchConfigForProviders(waiting, providers) }
        waitForAppliedVersion("2")
        // The priority queue holds the first items after the launch screen, up to the first delay, and no more.
        val loaded = SmartAdLoader.loaded().take(300, TimeUnit.MILLISECONDS).toList().blockingGet()
        assertEquals(listOf("i-1", "banner-7"), loaded.map { it["id"] })

        // A later fetch is applied only once its own validation has passed.
        ACSConfigManager.report(ACSConfigManager.currentConfig(), config("smartads" to smartAds, "smartads_behaviour" to behaviour("3"))) {
            it.didFetchConfigForProviders(ACSConfigManager.waitingConfig(), providers)
        }
        // One second after the fetch of version 3, version 2 is still the applied one, so the
        // fetch does not take effect at once.
        Thread.sleep(1000)
        assertEquals("2", appliedVersion())
        waitForAppliedVersion("3")
    }

    private fun appliedVersion() = ACSConfigManager.currentConfig().getConfigForProvidersKeys("smartads_behaviour").version

    private fun waitForAppliedVersion(version: String) {
        val end = System.currentTimeMillis() + 6000
        while (appliedVersion() != version) {
            check(System.currentTimeMillis() < end) { "waiting config not applied" }
            Thread.sleep(50)
        }
    }

    @Test
    fun missingProvidersAndFailuresBranch() {
        val asked = ACSConfigManager.requestedProviders().size
        // An acs object without options, or no acs at all, registers no providers, which leaves
        // the requested count unchanged.
        ConfigManager(JSONObject("""{"acs": {}}"""))
        ConfigManager(JSONObject("{}"))
        assertEquals(asked, ACSConfigManager.requestedProviders().size)

        val manager = ConfigManager(content)
        val updates = TestObserver<IUpdateConfig>()
        val errors = TestObserver<String>()
        manager.successUpdateConfig().subscribe(updates)
        manager.errorUpdateConfig().subscribe(errors)
        val withoutAds = config("smartads_behaviour" to behaviour("1"))
        // An update that lacks the smartads provider produces no success value.
        ACSConfigManager.report(withoutAds, withoutAds) { it.didUpdateConfigForProviders(withoutAds, listOf("smartads_behaviour")) }
        Thread.sleep(300)
        updates.assertNoValues()

        ACSConfigManager.report(withoutAds, withoutAds) {
            it.didFailToFetchConfigWithErrorForProviders("other failed", listOf(ACSProvider("analytics", JSONObject())))
            it.didFailToFetchConfigWithErrorForProviders("ads failed", listOf(ACSProvider("smartads", JSONObject())))
        }
        // Only the failure naming a requested provider, smartads, is forwarded; the failure for
        // "analytics" is dropped.
        errors.assertValues("ads failed")
    }
}
