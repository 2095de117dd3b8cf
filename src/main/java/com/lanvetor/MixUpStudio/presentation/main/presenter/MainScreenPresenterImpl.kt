/*
 * Turns main screen events into use case calls and pushes the results back to the attached view.
 * Sound font use cases create instruments and set channel programs. Track use cases save, list,
 * fetch and delete tracks, and their success callbacks are passed straight through. The BPM is
 * read from and written to PreferencesHelper. Every view call is a safe call, so it is skipped
 * while no view is attached.
 */
package com.lanvetor.MixUpStudio.presentation.main.presenter

import android.annotation.SuppressLint
import com.lanvetor.MixUpStudio.data.preferences.PreferencesHelper
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.domain.usecase.CreateDrumUseCase
import com.lanvetor.MixUpStudio.domain.usecase.CreatePianoUseCase
import com.lanvetor.MixUpStudio.domain.usecase.SetChannelUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.DeleteTrackUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.FetchTrackByIdUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.FetchTracksUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.SaveTrackUseCase
import com.lanvetor.MixUpStudio.presentation.BasePresenter
import com.lanvetor.MixUpStudio.presentation.main.view.MainView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class MainScreenPresenterImpl(
    private val preferencesHelper: PreferencesHelper,
    private val createPiano: CreatePianoUseCase,
    private val createDrum: CreateDrumUseCase,
    private val setChannelProgram: SetChannelUseCase,
    private val saveTrackUseCase: SaveTrackUseCase,
    private val fetchTracksUseCase: FetchTracksUseCase,
    private val deleteTrackUseCase: DeleteTrackUseCase,
    private val fetchTrackByIdUseCase: FetchTrackByIdUseCase
) : BasePresenter<MainView>(),
    MainScreenPresenter {

    /**
     * Sends the stored BPM to the view first, then asks the view to set up its settings and its
     * track list.
     */
    override fun viewIsReady() {
        view?.setBpmValue(preferencesHelper.getBpm())
        view?.setSettings()
        view?.setTracks()
    }

    override fun initDefault() {
        // The drum and the channel 0 piano are created on every call, even when no view is
        // attached.
        view?.setDefaultInstruments(createDrum(), createPiano(0))

    }

    override fun setChanelProgram(channel: Int, program: Int) {
        setChannelProgram(channel, program)
    }

    override fun createNewPiano(channel: Int) {
        val newPiano: InstrumentScreen = createPiano(channel)
        view?.showPianoTable(newPiano)
    }

    override fun saveTrack(track: Track, onSuccess: () -> Unit) {
        saveTrackUseCase(
            track,
            onSuccess = {
                onSuccess()
            }
        )
    }

    override fun fetchTracksFromDb(): List<Track> {
        return fetchTracksUseCase()
    }

    override fun deleteTrackByID(trackId: String, onSuccess: () -> Unit) {
        deleteTrackUseCase(trackId, onSuccess = {
            onSuccess()
        })
    }

    override fun onClickToShowSaveDialog() {
        view?.showSaveDialogFragment()
    }

    override fun onClickToShowUpdateDialog(track: Track) {
        view?.showUpdateDialogFragment(track)
    }

    override fun fetchTrackByID(trackId: String): Track {
        // The !! turns a null lookup result into a NullPointerException, so callers must pass an
        // ID that exists.
        return fetchTrackByIdUseCase(trackId)!!
    }

    @SuppressLint("CheckResult")
    override fun playNote(currentInstrument: InstrumentScreen, i: Int, j: Int, isChecked: Boolean) {
        // Only a checked cell plays: its flag is set first, then the note plays on an IO scheduler
        // thread at the instrument's volume. An unchecked cell only clears its flag.
        if(isChecked) {
            currentInstrument.notes[i][j].isChecked = true
            // The Observable emits its single value and completes. The subscription is not kept,
            // which is why CheckResult is suppressed, and the error callback does nothing.
            check(isChecked)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        currentInstrument.notes[i][j].play(currentInstrument.volume)
                    }, {

                    }
                )

        }
        else currentInstrument.notes[i][j].isChecked = false
    }

    private fun check(isChecked: Boolean): Observable<Boolean> {
        return Observable.just(isChecked)
    }

    override fun decBpm() {
        // Example: a stored BPM of 120 becomes 119, which is saved and then shown. incBpm works
        // the same way with +1.
        val bpm = preferencesHelper.getBpm() - 1
        preferencesHelper.setBpm(bpm)
        view?.setBpmValue(bpm)
    }

    override fun incBpm() {
        val bpm = preferencesHelper.getBpm() + 1
        preferencesHelper.setBpm(bpm)
        view?.setBpmValue(bpm)
    }

    override fun clickVelocity() {
        view?.showVelocity()
    }

}
