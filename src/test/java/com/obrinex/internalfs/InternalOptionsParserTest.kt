/*
 * Checks that InternalOptionsParser fills an InternalOptionsCluster from the ad_options entry of a
 * map, and that a missing or mistyped field fails the parse. Parsing returns an Observable:
 * success is read with blockingFirst, and failure through blockingSubscribeError. The failing case
 * expects an EcoParametersParsingException that names "ad_options" itself and holds the field's
 * own exception two causes down.
 */
package com.obrinex.internalfs

import android.app.Activity
import com.obrinex.internalfs.options.InternalOptionsCluster
import com.obrinex.internalfs.options.parser.InternalOptionsParser
import com.obrinex.rxbase.exceptions.EcoParametersParsingException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InternalOptionsParserTest {

    /**
     * The parser is given an Activity that is built but never set up.
     */
    private val parser = InternalOptionsParser(Robolectric.buildActivity(Activity::class.java).get())

    private val adOptions = mapOf<String, Any>("banner_id" to "b-1", "type" to "interstitial", "smartads_behaviour" to "v7")

    @Test
    fun adOptionsFillTheCluster() {
        val cluster = parser.optionsWithDictionary(mapOf("ad_options" to adOptions), InternalOptionsCluster())
            .blockingFirst() as InternalOptionsCluster
        val options = cluster.internalAdOptions
        // adKind comes out as "internal" even though the map has no such key, and
        // smartads_behaviour fills behaviorVersion.
        assertEquals(listOf("b-1", "interstitial", "internal", "v7"), listOf(options.bannerId, options.type, options.adKind, options.behaviorVersion))
    }

    @Test
    fun aMissingOrMistypedKeyFailsTheParseForAdOptions() {
        // Each case pairs the key expected in the inner exception with a map that either drops
        // that key or gives it the wrong type, such as type set to the Int 3.
        val cases = listOf(
            "banner_id" to mapOf("ad_options" to adOptions - "banner_id"),
            "type" to mapOf("ad_options" to adOptions + ("type" to 3)),
            "smartads_behaviour" to mapOf("ad_options" to adOptions - "smartads_behaviour")
        )
        for ((key, map) in cases) {
            val error = parser.optionsWithDictionary(map, InternalOptionsCluster()).blockingSubscribeError()
            assertEquals("ad_options", error.parameterName)
            // The inner key is read from the cause of the cause, not from the outer exception's
            // direct cause.
            assertEquals(key, (error.cause!!.cause as EcoParametersParsingException).parameterName)
        }
        // Without ad_options an empty map is parsed, which fails the same way.
        assertEquals("ad_options", parser.optionsWithDictionary(emptyMap(), InternalOptionsCluster()).blockingSubscribeError().parameterName)
    }

    private fun io.reactivex.Observable<*>.blockingSubscribeError(): EcoParametersParsingException {
        var error: Throwable? = null
        // If the stream completes without an error, error stays null and the cast below throws,
        // which fails the test.
        blockingSubscribe({}, { error = it })
        return error as EcoParametersParsingException
    }
}
