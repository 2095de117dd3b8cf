/*
 * Robolectric tests of the step sequencer: the drum and piano grids built at start, cell taps and
 * playback heard through the test synthesizer's played messages, the table switch, and the BPM and
 * velocity controls. Further tests cover adding, picking and deleting pianos, and the
 * waitForLayout helper. Playback runs off the main thread, so checks of the synthesizer either
 * poll with waitUntil or sleep for a fixed time before comparing message counts. Each test starts
 * through startApp, which clears the previous test's caches.
 */
package com.lanvetor.MixUpStudio

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.myvirtualgirl.utils.waitForLayout
import com.lanvetor.MixUpStudio.data.preferences.PreferencesHelper
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.presentation.instrument.view.InstrumentFragment
import jp.kshoji.javax.sound.midi.ShortMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SequencerTest {

    private fun MainActivity.screens(): List<InstrumentScreen> = mainFragment.track.instrumentScreens

    /**
     * The note-on messages the synthesizer has received on one MIDI channel, in the order played.
     */
    private fun noteOns(channel: Int) =
        synthesizer.getPlayed().filter { it.command == ShortMessage.NOTE_ON && it.channel == channel }

    @Test
    fun startBuildsDrumAndPianoGridsWithListsAndBpm() {
        val activity = startApp()
        val drum = activity.instrumentFragment("Drum").getInstrument()!!
        val piano = activity.instrumentFragment("Piano").getInstrument()!!
        // The drum uses channel 9 and the piano channel 0; the drum grid has 54 rows of 48 steps
        // each.
        assertEquals(9, drum.channel)
        assertEquals(54, drum.notes.size)
        assertTrue(drum.notes.all { it.size == 48 })
        // Of the first four drum items, only the fourth is locked.
        assertEquals(listOf(false, false, false, true), drum.items.take(4).map { it.isLock })
        assertEquals("Drum Kit 00", drum.items[0].name)
        assertEquals(10, activity.findViewById<RecyclerView>(R.id.instrumentsRecycler).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.banner).visibility)
        assertEquals(0, piano.channel)
        assertEquals(59, piano.notes.size)
        // The piano table shows one row per note, 59 in all, the first titled C2.
        assertEquals(59, activity.instrumentFragment("Piano").requireView().findViewById<TableLayout>(R.id.note_table).childCount)
        assertEquals("C2", piano.notesTitle!![0])
        // A fresh start shows the default tempo of 120.
        assertEquals("120 bpm", activity.findViewById<TextView>(R.id.bpm_tv).text.toString())

        // A table that the system restores without its instrument still resumes.
        val restored = InstrumentFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(restored, "restored").commitNow()
        // Created by newInstance and committed with no instrument set, the fragment must still
        // reach the resumed state without throwing.
        assertTrue(restored.isResumed)
    }

    @Test
    fun checkingACellMarksAndPlaysItUncheckingOnlyClears() {
        val activity = startApp()
        val drum = activity.instrumentFragment("Drum")
        drum.cell(2, 5).performClick()
        assertTrue(drum.getInstrument()!!.notes[2][5].isChecked)
        // Checking a cell previews it once: a note-on and a note-off reach the synthesizer from
        // another thread, hence the poll.
        waitUntil { synthesizer.getPlayed().size == 2 }
        val (on, off) = synthesizer.getPlayed()
        // Drum row 2 plays note 38 on channel 9 at full velocity 127, and the note-off carries the
        // same channel and note.
        assertEquals(listOf(ShortMessage.NOTE_ON, 9, 38, 127), listOf(on.command, on.channel, on.data1, on.data2))
        assertEquals(listOf(ShortMessage.NOTE_OFF, 9, 38), listOf(off.command, off.channel, off.data1))

        drum.cell(2, 5).performClick()
        assertFalse(drum.getInstrument()!!.notes[2][5].isChecked)
        // After a short wait the count is still two, so unchecking clears the cell and plays
        // nothing.
        Thread.sleep(100)
        assertEquals(2, synthesizer.getPlayed().size)
    }

    @Test
    fun switchShowsTheOtherTableListAndName() {
        val activity = startApp()
        val switch = activity.findViewById<SwitchCompat>(R.id.switchTable)
        val list = activity.findViewById<RecyclerView>(R.id.instrumentsRecycler)
        switch.isChecked = true
        idle()
        assertTrue(activity.instrumentFragment("Piano").isVisible)
        assertFalse(activity.instrumentFragment("Drum").isVisible)
        assertEquals("GrandPiano", activity.findViewById<TextView>(R.id.header_name).text.toString())
        assertEquals("Instrument 000", list.row(0).findViewById<TextView>(R.id.instrument_name).text.toString())
        switch.isChecked = false
        idle()
        assertTrue(activity.instrumentFragment("Drum").isVisible)
        assertFalse(activity.instrumentFragment("Piano").isVisible)
        assertEquals("PopDrums", activity.findViewById<TextView>(R.id.header_name).text.toString())
        assertEquals("Drum Kit 00", list.row(0).findViewById<TextView>(R.id.instrument_name).text.toString())
    }

    @Test
    fun playLoopsCheckedNotesOfEveryScreenPauseStopsResetClearsShownTable() {
        val activity = startApp()
        // A tempo of 1200 makes the loop step fast enough to repeat many times within the polling
        // timeout.
        PreferencesHelper.getInstance(activity).setBpm(1200)
        val drum = activity.instrumentFragment("Drum")
        val piano = activity.instrumentFragment("Piano")
        drum.cell(0, 0).isChecked = true
        piano.cell(1, 0).isChecked = true
        // The wait expects four messages, a note-on and note-off for each of the two cells checked
        // directly.
        waitUntil { synthesizer.getPlayed().size == 4 }
        val play = activity.findViewById<ImageButton>(R.id.play_btn)
        val pause = activity.findViewById<ImageButton>(R.id.pause_btn)

        play.performClick()
        assertFalse(play.isEnabled)
        assertTrue(pause.isEnabled)
        // Three or more note-ons on each channel show that the loop repeats and plays every
        // screen, not only the shown drum.
        waitUntil { noteOns(9).size >= 3 && noteOns(0).size >= 3 }
        // The only piano cell checked is in row 1, which plays note 37.
        assertTrue(noteOns(0).all { it.data1 == 37 })

        pause.performClick()
        assertTrue(play.isEnabled)
        assertFalse(pause.isEnabled)
        // The first sleep lets notes already in flight finish; no new message in the following 700
        // ms shows that playback has stopped.
        Thread.sleep(1000)
        val afterPause = synthesizer.getPlayed().size
        Thread.sleep(700)
        assertEquals(afterPause, synthesizer.getPlayed().size)

        play.performClick()
        waitUntil { synthesizer.getPlayed().size > afterPause }
        // Reset stops playback and clears only the shown drum table, in both the model and the
        // checkbox, while the piano keeps its note.
        activity.findViewById<ImageButton>(R.id.reset_btn).performClick()
        assertTrue(play.isEnabled)
        assertFalse(drum.getInstrument()!!.notes[0][0].isChecked)
        assertFalse(drum.cell(0, 0).isChecked)
        assertTrue(piano.getInstrument()!!.notes[1][0].isChecked)
        // The same quiet-window check shows that reset also ended the loop.
        Thread.sleep(1000)
        val afterReset = synthesizer.getPlayed().size
        Thread.sleep(700)
        assertEquals(afterReset, synthesizer.getPlayed().size)

        // A second play without a stop replaces the running rows instead of waiting on them.
        val screen = piano.getInstrument()!!
        val silent = object : InstrumentScreen.NoteIsPlayedListener {
            override fun isPlayed(iPosition: Int, jPosition: Int, btnRes: Int) {}
            override fun isNotPlayed(iPosition: Int, jPosition: Int, btnRes: Int) {}
        }
        screen.play(1200, true, silent)
        // The second play runs on its own thread and is given two seconds to return.
        val second = thread { screen.play(1200, true, silent) }
        second.join(2000)
        // isAlive is read before stop, so the assertion reflects whether the second play returned
        // while the first was still looping; stop runs before the assertion so the loop ends
        // either way.
        val waiting = second.isAlive
        screen.stop()
        assertFalse(waiting)
    }

    @Test
    fun bpmButtonsChangeStoredValueAndLabelWhichANewActivityKeeps() {
        val activity = startApp()
        // Two increments and one decrement from 120 give 121.
        activity.findViewById<Button>(R.id.add_bpm).performClick()
        activity.findViewById<Button>(R.id.add_bpm).performClick()
        activity.findViewById<Button>(R.id.del_bpm).performClick()
        assertEquals("121 bpm", activity.findViewById<TextView>(R.id.bpm_tv).text.toString())
        // The value is stored under "bpm" in the "main" preferences.
        assertEquals(121, activity.getSharedPreferences("main", 0).getInt("bpm", 0))

        // Built without clearing the caches, the new activity still shows 121.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals("121 bpm", next.findViewById<TextView>(R.id.bpm_tv).text.toString())
    }

    @Test
    fun velocityBarsShowAndSetTheVolumeOfTheirColumn() {
        val activity = startApp()
        val drum = activity.instrumentFragment("Drum")
        val bars = drum.requireView().findViewById<View>(R.id.velocity_scroll)
        // The velocity bars start hidden; the button shows them for every grid, not only the drum.
        assertEquals(View.GONE, bars.visibility)
        activity.findViewById<Button>(R.id.velocity_btn).performClick()
        assertEquals(View.VISIBLE, bars.visibility)
        assertEquals(View.VISIBLE, activity.instrumentFragment("Piano").requireView().findViewById<View>(R.id.velocity_scroll).visibility)

        val row = drum.requireView().findViewById<TableLayout>(R.id.velocity_table).getChildAt(0) as TableRow
        // One bar per step, 48 in the first row, matching the grid's columns.
        assertEquals(48, row.childCount)
        // Moving bar 3 to 64 sets column 3's volume in every note row, while column 2 keeps its
        // default of 127.
        row.getChildAt(3).findViewById<SeekBar>(R.id.velocity_sb).progress = 64
        val notes = drum.getInstrument()!!.notes
        assertTrue(notes.all { it[3].volume == 64 && it[2].volume == 127 })
        // The preview of a cell in column 3 then plays at velocity 64.
        drum.cell(10, 3).performClick()
        waitUntil { noteOns(9).isNotEmpty() }
        assertEquals(64, noteOns(9)[0].data2)

        // A second press hides the bars again.
        activity.findViewById<Button>(R.id.velocity_btn).performClick()
        assertEquals(View.GONE, bars.visibility)
    }

    @Test
    fun addPianoGivesANewGridOnTheNextChannelAndASettingsRow() {
        val activity = startApp()
        val settings = activity.findViewById<RecyclerView>(R.id.setting_recycler)
        val progress = activity.findViewById<View>(R.id.progress_container)
        activity.findViewById<ImageButton>(R.id.add_instrument_btn).performClick()
        // The progress overlay shows as soon as the button is pressed, before the queued work
        // runs.
        assertEquals(View.VISIBLE, progress.visibility)
        idle()
        activity.findViewById<ImageButton>(R.id.add_instrument_btn).performClick()
        idle()
        // Each added piano takes the next channel, 1 and then 2, after the drum on 9 and the first
        // piano on 0.
        assertEquals(listOf(9, 0, 1, 2), activity.screens().map { it.channel })
        // Added pianos are committed without a tag, which sets them apart from the Drum and Piano
        // fragments.
        val pianos = activity.mainFragment.childFragmentManager.fragments.filter { it.tag == null }
        assertEquals(listOf(1, 2), pianos.map { (it as com.lanvetor.MixUpStudio.presentation.instrument.view.InstrumentFragment).getInstrument()!!.channel })
        assertEquals(59, pianos.last().requireView().findViewById<TableLayout>(R.id.instrument_table).childCount)
        // The settings list has a row per screen.
        assertEquals(4, settings.adapter!!.itemCount)
        // The overlay hides only after a global layout, so the window is measured, laid out and
        // the layout event dispatched by hand.
        activity.window.decorView.run { measure(0, 0); layout(0, 0, 800, 480) }
        activity.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        idle()
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun pickingAnInstrumentSetsProgramHeaderAndScreenLockedItemOnlyLogs() {
        val activity = startApp()
        val (events, subscription) = loggedEvents()
        val list = activity.findViewById<RecyclerView>(R.id.instrumentsRecycler)
        val header = activity.findViewById<TextView>(R.id.header_name)
        list.row(2).performClick()
        // Row 2 sets program 2 on drum channel 9, on the drum screen and in the header.
        assertEquals(2, synthesizer.channels[9].program)
        assertEquals("Drum Kit 02", header.text.toString())
        assertEquals(2, activity.screens()[0].programm)

        // Row 4 is locked: program, screen and header keep their values and only the locked event
        // is logged.
        list.row(4).performClick()
        assertEquals(2, synthesizer.channels[9].program)
        assertEquals(2, activity.screens()[0].programm)
        assertEquals("Drum Kit 02", header.text.toString())
        assertTrue("locked.instrumets" in events)

        // With two pianos, the one shown keeps the program, not the newest one.
        activity.findViewById<ImageButton>(R.id.add_instrument_btn).performClick()
        idle()
        activity.findViewById<SwitchCompat>(R.id.switchTable).isChecked = true
        // Settings row 1 is the first piano, on channel 0, so it becomes the shown table instead
        // of the newest piano.
        activity.findViewById<RecyclerView>(R.id.setting_recycler).row(1).performClick()
        idle()
        list.row(3).performClick()
        // The pick goes to the shown piano on channel 0, and the newest piano keeps program 0.
        assertEquals(3, synthesizer.channels[0].program)
        assertEquals(listOf(2, 3, 0), activity.screens().map { it.programm })
        assertEquals("Instrument 003", header.text.toString())

        // A tap on row 20 leaves every program as it was.
        list.row(20).performClick()
        assertEquals(listOf(2, 3, 0), activity.screens().map { it.programm })
        assertEquals(3, synthesizer.channels[0].program)
        subscription.dispose()
    }

    @Test
    fun settingsRowsSetVolumeSelectAndDeletePianos() {
        val activity = startApp()
        // Two pianos are added, giving four screens on channels 9, 0, 1 and 2.
        repeat(2) {
            activity.findViewById<ImageButton>(R.id.add_instrument_btn).performClick()
            idle()
        }
        activity.findViewById<CheckBox>(R.id.settings_btn).isChecked = true
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settings_layout).visibility)
        val settings = activity.findViewById<RecyclerView>(R.id.setting_recycler)
        // The first piano's row has no delete button.
        assertEquals(View.GONE, settings.row(1).findViewById<View>(R.id.delete_btn).visibility)
        // Moving a row's seek bar sets the volume of that row's screen, here the drum.
        settings.row(0).findViewById<SeekBar>(R.id.volume_progress).progress = 50
        assertEquals(50, activity.screens()[0].volume)

        activity.findViewById<SwitchCompat>(R.id.switchTable).isChecked = true
        idle()
        // Settings row 2 shows the piano on channel 1, the first untagged fragment.
        settings.row(2).performClick()
        idle()
        val first = activity.mainFragment.childFragmentManager.fragments.first { it.tag == null }
        assertTrue(first.isVisible)
        assertEquals(1, (first as com.lanvetor.MixUpStudio.presentation.instrument.view.InstrumentFragment).getInstrument()!!.channel)

        // Deleting the shown piano shows the one before it; the rows after it move up.
        // Another tap, on the button or the row, while the row is being removed changes nothing.
        val removed = settings.row(2)
        removed.findViewById<ImageButton>(R.id.delete_btn).run { performClick(); performClick() }
        removed.performClick()
        idle()
        // Laying the list out again applies the row removal before any row is read.
        settings.row(0)
        // The channel 1 piano is gone, its fragment removed, and the Piano table is shown in its
        // place.
        assertEquals(listOf(9, 0, 2), activity.screens().map { it.channel })
        assertEquals(3, settings.adapter!!.itemCount)
        assertFalse(first.isAdded)
        assertTrue(activity.instrumentFragment("Piano").isVisible)
        // Row 2 is now the channel 2 piano; deleting it leaves only the drum and the first piano.
        settings.row(2).findViewById<ImageButton>(R.id.delete_btn).performClick()
        idle()
        settings.row(0)
        assertEquals(listOf(9, 0), activity.screens().map { it.channel })
    }

    @Test
    fun waitForLayoutRunsItsActionOnceTheViewIsLaidOutInAWindow() {
        val activity = startApp()
        val view = View(activity)
        var ran = 0
        // The action is registered before the view has a window, and it runs exactly once after
        // the view is added and the looper runs.
        view.waitForLayout { ran++ }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
        idle()
        assertEquals(1, ran)
    }
}
