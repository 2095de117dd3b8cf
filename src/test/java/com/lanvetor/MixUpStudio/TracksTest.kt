/*
 * Robolectric tests of saving, listing, loading, renaming and deleting tracks. The UI tests go
 * through the save and rename dialogs and the track list, then check the stored tracks read back
 * through a fresh TrackDependencyFactory repository. Saving completes off the main thread, so
 * these tests poll the list's item count. The last test calls LocalDataSourceImpl on the default
 * Realm directly to check duplicate ids, updates and lookups.
 */
package com.lanvetor.MixUpStudio

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.lanvetor.MixUpStudio.data.datasource.LocalDataSourceImpl
import com.lanvetor.MixUpStudio.di.TrackDependencyFactory
import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.presentation.instrument.view.InstrumentFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TracksTest {

    private fun MainActivity.tracks() = findViewById<RecyclerView>(R.id.list_track_recycler)

    /**
     * A new factory on each call reads the tracks as they are stored now.
     */
    private fun stored() = TrackDependencyFactory(RuntimeEnvironment.getApplication()).provideRepository().fetchTracksFromDb()

    /**
     * Null when no dialog with that tag is shown.
     */
    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Types name into the open dialog and presses save. */
    private fun DialogFragment.submit(name: String) {
        requireView().findViewById<TextInputEditText>(R.id.track_name).setText(name)
        requireView().findViewById<Button>(R.id.save_track).performClick()
        idle()
    }

    private fun MainActivity.saveAs(name: String) {
        // The count from before the save is the baseline for the poll, because the new row appears
        // only after the save completes.
        val listed = tracks().adapter!!.itemCount
        findViewById<ImageButton>(R.id.save_project).performClick()
        idle()
        dialog("SaveDialogFragment")!!.submit(name)
        waitUntil { tracks().adapter!!.itemCount == listed + 1 }
    }

    @Test
    fun saveAsksANameStoresTheTrackAndListsItAgainAfterRecreation() {
        // The caches are cleared by hand instead of through startApp, because the controller is
        // kept for recreate.
        resetAppSingletons()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle()
        activity.instrumentFragment("Drum").cell(4, 7).performClick()
        activity.findViewById<ImageButton>(R.id.save_project).performClick()
        idle()
        val dialog = activity.dialog("SaveDialogFragment")!!
        // A name made only of spaces is refused: the field shows the empty-value error and the
        // dialog stays open.
        dialog.submit("   ")
        assertEquals(activity.getString(R.string.empty_value), dialog.requireView().findViewById<TextInputEditText>(R.id.track_name).error)
        assertTrue(dialog.isAdded)

        dialog.submit("Beat one")
        assertFalse(dialog.isAdded)
        waitUntil { activity.tracks().adapter!!.itemCount == 1 }
        // single also checks that exactly one track was stored.
        val saved = stored().single()
        assertEquals("Beat one", saved.name)
        assertTrue(saved.id.isNotEmpty())
        // The saved track holds both default screens, the checked drum cell and the piano's 59
        // note titles.
        assertEquals(listOf(9, 0), saved.instrumentScreens.map { it.channel })
        assertTrue(saved.instrumentScreens[0].notes[4][7].isChecked)
        assertEquals(59, saved.instrumentScreens[1].notesTitle!!.size)
        assertEquals("Beat one", activity.tracks().row(0).findViewById<TextView>(R.id.track_name).text.toString())

        // Recreating the activity rebuilds the list from storage, which still holds the one track.
        val next = controller.recreate().get()
        idle()
        assertEquals(1, next.tracks().adapter!!.itemCount)
        assertEquals("Beat one", next.tracks().row(0).findViewById<TextView>(R.id.track_name).text.toString())
    }

    @Test
    fun tappingATrackLoadsItIntoTheGrids() {
        val first = startApp()
        first.instrumentFragment("Drum").cell(1, 2).performClick()
        first.instrumentFragment("Piano").cell(3, 4).performClick()
        first.findViewById<ImageButton>(R.id.add_instrument_btn).performClick()
        idle()
        first.findViewById<SwitchCompat>(R.id.switchTable).isChecked = true
        // With the new piano shown, row 5 sets its program to 5, which later loads on channel 1.
        first.findViewById<RecyclerView>(R.id.instrumentsRecycler).row(5).performClick()
        // The model is edited directly; the save writes these values even though the grids never
        // set them.
        first.mainFragment.track.instrumentScreens[1].programm = 4
        first.mainFragment.track.instrumentScreens[1].volume = 40
        first.mainFragment.track.instrumentScreens[2].notes[6][8].isChecked = true
        first.saveAs("Loaded")

        // A second activity is built without clearing the caches and loads the saved track from
        // the list.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.findViewById<CheckBox>(R.id.list_of_track_btn).isChecked = true
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.list_of_track_layout).visibility)
        activity.tracks().row(0).findViewById<View>(R.id.track_container).performClick()
        idle()

        assertTrue(activity.instrumentFragment("Drum").cell(1, 2).isChecked)
        assertFalse(activity.instrumentFragment("Drum").cell(1, 3).isChecked)
        assertTrue(activity.instrumentFragment("Piano").cell(3, 4).isChecked)
        // The loaded track's extra piano is the only untagged fragment, and it keeps channel 1 and
        // its checked cell.
        val added = activity.mainFragment.childFragmentManager.fragments.single { it.tag == null } as InstrumentFragment
        assertEquals(1, added.getInstrument()!!.channel)
        assertTrue(added.cell(6, 8).isChecked)
        // Program 4, set on the first piano, goes to channel 0 and program 5 to channel 1.
        assertEquals(4, synthesizer.channels[0].program)
        assertEquals(5, synthesizer.channels[1].program)
        val settings = activity.findViewById<RecyclerView>(R.id.setting_recycler)
        assertEquals(3, settings.adapter!!.itemCount)
        // The settings list has a row per loaded screen, and the first piano's row shows volume
        // 40.
        assertEquals(40, settings.row(1).findViewById<SeekBar>(R.id.volume_progress).progress)

        // A piano added after loading takes the channel after the loaded ones.
        activity.findViewById<ImageButton>(R.id.add_instrument_btn).performClick()
        idle()
        assertEquals(listOf(9, 0, 1, 2), activity.mainFragment.track.instrumentScreens.map { it.channel })
    }

    @Test
    fun renameDialogRefusesBlankAndStoresTheNewNameUnderTheSameId() {
        val activity = startApp()
        activity.saveAs("Old name")
        val id = stored().single().id
        // The rename button on a row opens the update dialog with the current name in both the
        // title and the field.
        activity.tracks().row(0).findViewById<View>(R.id.change_track).performClick()
        idle()
        val dialog = activity.dialog("UpdateDialogFragment")!!
        assertEquals("Old name", dialog.requireView().findViewById<TextView>(R.id.track_title).text.toString())
        assertEquals("Old name", dialog.requireView().findViewById<TextInputEditText>(R.id.track_name).text.toString())
        // An empty name is refused with the same error as in the save dialog.
        dialog.submit("")
        assertEquals(activity.getString(R.string.empty_value), dialog.requireView().findViewById<TextInputEditText>(R.id.track_name).error)

        dialog.submit("New name")
        // The dialog closes only after the update finishes, so the test polls for that.
        waitUntil { !dialog.isAdded }
        // The stored track keeps its id and only its name changes.
        assertEquals(listOf(id to "New name"), stored().map { it.id to it.name })
        assertEquals("New name", activity.tracks().row(0).findViewById<TextView>(R.id.track_name).text.toString())
    }

    @Test
    fun deleteRemovesTheTrackFromStoreAndList() {
        val activity = startApp()
        activity.saveAs("A")
        activity.saveAs("B")
        activity.saveAs("C")
        assertEquals(3, activity.tracks().adapter!!.itemCount)
        // Another tap, on delete or rename, while the row is being removed changes nothing.
        val removed = activity.tracks().row(0)
        // The two delete taps and the rename tap all reach the same row before it is removed.
        removed.findViewById<View>(R.id.delete_track).run { performClick(); performClick() }
        removed.findViewById<View>(R.id.change_track).performClick()
        // Deletion finishes off the main thread; the poll waits for the store, then the looper and
        // a fresh layout update the list.
        waitUntil { stored().size == 2 }
        idle()
        activity.tracks().row(0)
        assertEquals(listOf("B", "C"), stored().map { it.name })
        // No rename dialog opened, so the rename tap on the removed row was ignored.
        assertNull(activity.dialog("UpdateDialogFragment"))
        assertEquals(listOf("B", "C"), (0..1).map { activity.tracks().row(it).findViewById<TextView>(R.id.track_name).text.toString() })
    }

    @Test
    fun storeRejectsADuplicateIdReplacesOnUpdateAndFindsNoUnknownId() {
        startApp()
        // The data source works on the default Realm directly, without the UI.
        val source = LocalDataSourceImpl(Realm.getDefaultInstance())
        val screens = App.getSFProvider().run { listOf(createDrum(), createPiano(0)) }
        var saved = 0
        // The callback counts completed saves, and the first save with id-1 completes once.
        source.saveRTrack(Track(screens, "id-1", "first")) { saved++ }
        waitUntil { saved == 1 }
        // A second save with the same id never calls back, even after a wait and a looper run, and
        // the stored name stays "first".
        source.saveRTrack(Track(screens, "id-1", "duplicate")) { saved++ }
        Thread.sleep(200)
        idle()
        assertEquals(1, saved)
        assertEquals(listOf("first"), source.fetchTracks().map { it.name })

        var updated = false
        // An update with an existing id replaces the stored track, so the id keeps its place under
        // the new name.
        source.updateTrack(Track(screens, "id-1", "renamed")) { updated = true }
        waitUntil { updated }
        assertEquals(listOf("id-1" to "renamed"), source.fetchTracks().map { it.id to it.name })
        assertNotNull(source.fetchTrackById("id-1"))
        // An id that was never stored gives null.
        assertNull(source.fetchTrackById("missing"))
    }
}
