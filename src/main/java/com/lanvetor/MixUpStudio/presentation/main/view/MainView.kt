/*
 * Declares the calls a presenter makes on the main screen, on top of MvpView: refreshing settings,
 * tempo and tracks, opening track update or save dialogs, and showing drum, piano and velocity
 * panels.
 */
package com.lanvetor.MixUpStudio.presentation.main.view

import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.presentation.MvpView

interface MainView:MvpView {

    fun setSettings()

    fun setBpmValue(bpm: Int)

    fun setTracks()

    fun showUpdateDialogFragment(track: Track)

    fun showSaveDialogFragment()

    fun setDefaultInstruments(defaultDrum: InstrumentScreen, defaultPiano: InstrumentScreen)

    fun showPianoTable(piano: InstrumentScreen)

    fun showVelocity()

}
