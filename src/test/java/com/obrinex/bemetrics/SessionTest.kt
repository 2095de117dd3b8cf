/*
 * Runs the metrics session end to end under Robolectric, checking that events become stored JSON
 * records and that stored blocks are posted over HTTP. Each test instance starts a loopback HTTP
 * server whose handler parses every posted body into received. startMetrics points BeMetrics at
 * that server. stored() reads back every record of every saved block in storage order. The policy
 * subject is the switch that olderBlocksAreSentOnlyOncePolicyIsAccepted flips to let sending go
 * ahead.
 */
package com.obrinex.bemetrics

import android.app.Activity
import com.obrinex.analytics.AdStatus
import com.obrinex.rxbase.Rx
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.Collections

// The session's write gate opens once per process: the test of the gate runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Synchronized because the server's handler thread adds to this list while the test thread
     * reads it.
     */
    private val received = Collections.synchronizedList(mutableListOf<JSONObject>())
    /**
     * Port 0 lets the system pick a free port, which startMetrics reads back through
     * server.address.port; a backlog of 0 leaves the queue length to the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/blocks") { exchange ->
            received.add(JSONObject(exchange.requestBody.readBytes().decodeToString()))
            // A length of -1 means the reply carries headers only, with no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }
    /**
     * Starts false, so any Session built with it begins with the policy not accepted.
     */
    private val policy = BehaviorSubject.createDefault(false)

    /**
     * stop(0) closes the server without waiting for exchanges in progress, so each test's port is
     * released before the next test starts.
     */
    @After
    fun stopServer() = server.stop(0)

    private fun startMetrics() {
        // The stubbed ad status always emits "nothing", which is the ad_status value the first
        // test expects on its records.
        Session.setAdStatusBS(AdStatus { Observable.just("nothing") })
        // The server_url, config_group_id and inner_id given here are read back as top-level
        // fields of the stored records.
        BeMetrics.start(app, JSONObject().put("server_url", "http://127.0.0.1:${server.address.port}/blocks")
            .put("config_group_id", "group-1").put("inner_id", "inner-1"))
    }

    private fun stored(): List<JSONObject> =
        BeMetrics.eventsStorage.readBlocksIds().flatMap { BeMetrics.eventsStorage.read(it) }.map(::JSONObject)

    /**
     * Polls every 20 ms for up to 5 s; on timeout, check throws IllegalStateException("condition
     * not met") and fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met" }
            Thread.sleep(20)
        }
    }

    /**
     * Maps each event_properties entry to name -> (type, value), so
     * {"name":"count","type":"int","value":"3"} becomes "count" to ("int" to "3"). If two entries
     * share a name, associate keeps the later one.
     */
    private fun JSONObject.properties() = getJSONArray("event_properties").let { array ->
        (0 until array.length()).map { array.getJSONObject(it) }.associate { it.getString("name") to (it.getString("type") to it.getString("value")) }
    }

    @Test
    fun busEventsBecomeRecordsOnceAdStatusAndAppFactsAreIn() {
        val session = Session(app, policy)
        // This event is published before BeMetrics.start. It is still expected as the first
        // record, so it has to be held until the ad status and app facts arrive.
        Rx.publish("analytic_log_event", "app", "event_name", "tap", "map", hashMapOf<String, Any>("count" to 3))
        Thread.sleep(200)

        // Of the four events published after start, only ads_show_sys and the missed
        // analytic_error_event are expected to be stored. app_start_sys and the custom event
        // addressed to analytic "other" are not.
        startMetrics()
        Rx.publish("analytic_log_event", "app", "event_name", "app_start_sys", "map", hashMapOf<String, Any>())
        Rx.publish("analytic_tech_event", "app", "event_name", "ads_show_sys", "map", hashMapOf<String, Any>())
        Rx.publish("analytic_custom_event", "app", "analytic", "other", "event_name", "elsewhere")
        Rx.publish("missed_event", "app", "id", "analytic_error_event", "event_name", "late_error")
        // Waits for exactly three records: the early tap plus the two accepted later events.
        waitFor { stored().size == 3 }
        val (tap, ads, late) = stored()
        assertEquals(listOf("tap", "ads_show_sys", "late_error"), listOf(tap, ads, late).map { it.getString("event_name") })
        assertEquals(session.sid, tap.getLong("session_id"))
        // Sequence numbers start at 1 and follow the order of the stored records.
        assertEquals(listOf(1, 2, 3), listOf(tap, ads, late).map { it.getInt("sequence_number") })
        assertEquals("int" to "3", tap.properties()["count"])
        assertEquals(listOf("android", "group-1", "inner-1", "bemetrics", app.packageName, "nothing"),
            listOf("platform", "config_group_id", "inner_id", "library", "bundle_id", "ad_status").map { tap.getString(it) })
        assertTrue(tap.getBoolean("disable_ad"))
        // A log event is marked custom and a tech event is not.
        assertTrue(tap.getBoolean("custom"))
        assertFalse(ads.getBoolean("custom"))
    }

    @Test
    fun propertiesAreTypedAndBooleansBecomeNumbers() {
        // Here BeMetrics starts before the Session is built, the reverse of the order in the first
        // test.
        startMetrics()
        val session = Session(app, policy)
        session.logEvent("typed", mapOf("int" to 7, "long" to 9L, "float" to 0.5f, "double" to 2.25, "flag" to true, "off" to false, "text" to "hi"))
        waitFor { stored().isNotEmpty() }
        // Expected typing: Int and Long are stored as "int", Float and Double as "float", true and
        // false as "int" 1 and 0, and String as "string", with every value kept as text.
        assertEquals(
            mapOf("int" to ("int" to "7"), "long" to ("int" to "9"), "float" to ("float" to "0.5"), "double" to ("float" to "2.25"),
                "flag" to ("int" to "1"), "off" to ("int" to "0"), "text" to ("string" to "hi")),
            stored().single().properties()
        )
    }

    @Test
    fun crashTraceListsEachCauseOnceWithSharedFramesFolded() {
        startMetrics()
        val session = Session(app, policy)
        val cause = IllegalStateException("inner")
        val crash = RuntimeException("outer", cause)
        // The same exception object is logged twice, which produces two records.
        session.logAppCrashEvent(Thread.currentThread(), crash)
        session.logAppCrashEvent(Thread.currentThread(), crash)
        waitFor { stored().size == 2 }
        val (first, second) = stored().map { it.properties().getValue("stacktrace").second }
        assertEquals("app_crash_sys", stored()[0].getString("event_name"))
        assertFalse(stored()[0].getBoolean("custom"))
        // The first trace has the outer header followed by its frames, a Caused by section for the
        // inner exception, and a "... N more" line where the cause's frames match the outer ones.
        assertTrue(first.contains("java.lang.RuntimeException: outer\n\tat "))
        assertTrue(first.contains("Caused by: java.lang.IllegalStateException: inner\n"))
        assertTrue(Regex("\t\\.\\.\\. \\d+ more\n").containsMatchIn(first))
        // The second trace of the same exception is expected to carry no Caused by section.
        assertFalse(second.contains("Caused by"))
    }

    @Test
    fun olderBlocksAreSentOnlyOncePolicyIsAccepted() {
        startMetrics()
        val session = Session(app, policy)
        // Logging an event first makes sure a block for the current session already exists before
        // the earlier block is saved by hand.
        session.logEvent("current")
        waitFor { stored().isNotEmpty() }
        BeMetrics.eventsStorage.save("earlier-block", JSONObject().put("event_name", "earlier").toString())
        // Supplies a current activity to BeMetrics before any send is tried.
        BeMetrics.activity.onNext(Robolectric.buildActivity(Activity::class.java).get())
        // Two sends while the policy is still false must post nothing, and the 300 ms sleep gives
        // them time to do so.
        repeat(2) { Session.sendEvent() }
        Thread.sleep(300)
        assertTrue(received.isEmpty())

        policy.onNext(true)
        Session.sendEvent()
        waitFor { received.isNotEmpty() }
        // Exactly one request is posted, carrying only the earlier block, with the block id as
        // request_id and its records under events.
        assertEquals("earlier-block", received.single().getString("request_id"))
        assertEquals("earlier", received.single().getJSONArray("events").getJSONObject(0).getString("event_name"))
        waitFor { "earlier-block" !in BeMetrics.eventsStorage.readBlocksIds() }
        // After the earlier block is sent it is removed, and only the current session's block
        // remains.
        assertEquals(1, BeMetrics.eventsStorage.readBlocksIds().size)
    }
}
