/*
 * Forwards instrument-screen creation and channel program changes to SFProvider.
 */
package com.lanvetor.MixUpStudio.data.datasource

import com.lanvetor.MixUpStudio.data.soundfont2.SFProvider
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen

class SFDataSource(private val sfProvider: SFProvider) {

fun createPiano(channel: Int): InstrumentScreen {
    // The !! throws NullPointerException if the provider returns null.
    return sfProvider.createPiano(channel)!!

}

fun createDrum(): InstrumentScreen {
    return sfProvider.createDrum()!!

}

fun setChanelProgram(channel: Int, program: Int) {
    sfProvider.setChannelProgram(channel, program)
}
}
