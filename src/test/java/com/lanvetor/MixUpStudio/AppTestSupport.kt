/*
 * Shared helpers for the app's Robolectric tests. They clear the process-wide caches and start the
 * main activity, run the paused main looper, and poll for work that other threads finish. Other
 * helpers reach into fragments, grid cells, list rows, the synthesizer and the analytics event
 * stream. Most tests begin with startApp and call idle or waitUntil after each action before
 * asserting.
 */
package com.lanvetor.MixUpStudio

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TableLayout
import android.widget.TableRow
import androidx.recyclerview.widget.RecyclerView
import cn.sherlock.com.sun.media.sound.SoftSynthesizer
import com.brimetor.shared_ecosystem.di.EcosystemDependencyFactory
import com.lanvetor.MixUpStudio.data.preferences.PreferencesHelper
import com.lanvetor.MixUpStudio.presentation.instrument.view.InstrumentFragment
import com.lanvetor.MixUpStudio.presentation.main.view.MainFragment
import com.obrinex.rxbase.Rx
import io.reactivex.disposables.Disposable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/** Clears the process-wide caches that would otherwise carry the previous test's application along. */
fun resetAppSingletons() {
    // Both cached instances are nulled through reflection, so the next access builds them against
    // the current test's application.
    EcosystemDependencyFactory::class.java.getDeclaredField("ecosystemRepository").apply { isAccessible = true }
        .set(EcosystemDependencyFactory, null)
    PreferencesHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

fun startApp(): MainActivity {
    resetAppSingletons()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

/**
 * Runs every task queued on the main looper, including those posted by the actions just taken.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds, for work that other threads finish. */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // Once the deadline passes this throws IllegalStateException naming the timeout, so a
        // condition that never holds fails the test instead of hanging.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        // The short sleep gives other threads time to post their results before the looper runs
        // them.
        Thread.sleep(10)
        idle()
    }
}

val MainActivity.mainFragment get() = supportFragmentManager.findFragmentById(R.id.fragment) as MainFragment

fun MainActivity.instrumentFragment(tag: String) =
    mainFragment.childFragmentManager.findFragmentByTag(tag) as InstrumentFragment

val synthesizer get() = App.getSFProvider().getReceiver() as SoftSynthesizer

fun InstrumentFragment.cell(row: Int, column: Int) =
    (requireView().findViewById<TableLayout>(R.id.instrument_table).getChildAt(row) as TableRow)
        .getChildAt(column) as CheckBox

/** The item view at position, after laying the list out. */
fun RecyclerView.row(position: Int): View {
    // Measuring at a fixed 600 by 4000 pixels and laying out binds the holders that fit; a
    // position with no bound holder fails on the non-null assertion.
    measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 600, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Collects the names of the analytics events logged from now on. */
fun loggedEvents(): Pair<MutableList<String>, Disposable> {
    val events = Collections.synchronizedList(mutableListOf<String>())
    // Only the event_name entry of each event map on the analytic_log_event topic is kept; the
    // list is synchronized so adds from the subscription and reads from the test cannot race.
    return events to Rx.subscribe("analytic_log_event").subscribe { events.add(it["event_name"] as String) }
}
