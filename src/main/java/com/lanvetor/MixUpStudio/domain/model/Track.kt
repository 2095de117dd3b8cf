package com.lanvetor.MixUpStudio.domain.model

import java.io.Serializable
import kotlin.concurrent.thread

// only the instrumentScreens is initialized here
data class Track (var instrumentScreens: List<InstrumentScreen>,
                  var id: String = "",
                  var name:String = ""
): Serializable {

    /**
     * Returns at once; one outer thread starts a separate thread per instrument screen, so all
     * screens play in parallel.
     */
    fun play(bpm: Int, isPlaying: Boolean, noteIsPlayedListener: InstrumentScreen.NoteIsPlayedListener) {
        thread {
            instrumentScreens.forEach {
                thread {
                    it.play(bpm, isPlaying, noteIsPlayedListener)
                }
            }
        }
    }

    /**
     * The cast fails unless the list is really an ArrayList.
     */
    fun deleteInstrument(position: Int) {
        // position counts from the second screen, so offset by one
        (instrumentScreens as ArrayList<InstrumentScreen>).removeAt(position + 1)
    }
}
