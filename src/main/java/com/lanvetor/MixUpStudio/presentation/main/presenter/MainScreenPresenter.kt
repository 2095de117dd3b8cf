/*
 * Declares the contract between the main screen view and its presenter: the view calls these
 * methods to set up instruments and channel programs, toggle and play grid notes, step the BPM,
 * and save, list, fetch and delete tracks.
 */
package com.lanvetor.MixUpStudio.presentation.main.presenter

import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.presentation.MvpPresenter
import com.lanvetor.MixUpStudio.presentation.main.view.MainView

interface MainScreenPresenter : MvpPresenter<MainView> {
    fun initDefault()
    fun setChanelProgram(channel: Int, program: Int)
    fun createNewPiano(channel: Int)
    fun saveTrack(track: Track, onSuccess: () -> Unit)
    fun fetchTracksFromDb(): List<Track>
    fun deleteTrackByID(trackId: String, onSuccess: () -> Unit)
    fun onClickToShowSaveDialog()
    fun onClickToShowUpdateDialog(track: Track)
    fun fetchTrackByID(trackId: String): Track
    fun playNote(
        currentInstrument: InstrumentScreen,
        i: Int,
        j: Int,
        isChecked: Boolean
    )

    fun decBpm()
    fun incBpm()
    fun clickVelocity()
}
