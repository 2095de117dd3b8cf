/*
 * Loads a bundled SF2 sound font into a software synthesizer and shares its one receiver with
 * every piano and drum screen it builds. Instrument picker lists come from the font's layers at
 * fixed index ranges, so the asset's layer order decides what each list holds. Program changes go
 * straight to the synthesizer's channels, and those channels play through the same receiver.
 */
package com.lanvetor.MixUpStudio.data.soundfont2

import android.content.Context

import cn.sherlock.com.sun.media.sound.SF2Layer
import cn.sherlock.com.sun.media.sound.SF2Soundbank
import cn.sherlock.com.sun.media.sound.SoftSynthesizer

import com.lanvetor.MixUpStudio.domain.model.InstrumentItem
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen

import jp.kshoji.javax.sound.midi.Receiver

class SFProvider(
    val context: Context
) {
    private val fileName = "SFMixUp.sf2"
    /**
     * Reads the bundled sound font asset at construction, so creation fails if the asset is
     * missing.
     */
    private val sf = context.assets.open(fileName).use { SF2Soundbank(it) }
    private val synthesizer = SoftSynthesizer()
    /**
     * The layers are copied once into a list, and the index ranges below depend on this order.
     */
    private val listOfInstrument: List<SF2Layer> = sf.layers.toList()

    /**
     * Kotlin runs initializers in declaration order, so the synthesizer is open and loaded before
     * the receiver property below is read from it.
     */
    init {
        synthesizer.open()
        synthesizer.loadAllInstruments(sf)
    }

    private val receiver = synthesizer.receiver

    fun getReceiver(): Receiver {
        return receiver
    }

    private fun getDrumInstrumentItems(): ArrayList<InstrumentItem> {
        val itemList = ArrayList<InstrumentItem>()
        // This takes every layer from index 130 to the end, and subList throws if the font has
        // fewer than 130 layers.
        for (i in listOfInstrument.subList(130, listOfInstrument.size).withIndex()) {
            // The first three drum layers get the single-argument item; all later ones are created
            // with true.
            if (i.index in 0..2) {
                itemList.add(InstrumentItem(i.value.name))
            } else {
                itemList.add(InstrumentItem(i.value.name, true))
            }
        }
        return itemList
    }

    private fun getPianoInstrumentItems(): ArrayList<InstrumentItem> {
        val itemList = ArrayList<InstrumentItem>()
        // This takes layers 0 to 50 and needs at least 51 layers.
        for (i in listOfInstrument.subList(0, 51).withIndex()) {
            // Indexes 0 to 9 get the single-argument item, and indexes 10 to 50 are created with
            // true.
            if (i.index < 10) {
                itemList.add(InstrumentItem(i.value.name))
            } else {
                itemList.add(InstrumentItem(i.value.name, true))
            }
        }
        return itemList
    }
    // Factory function to create piano instruments
    fun createPiano(
        channel: Int
    ): InstrumentScreen {
        // Each call builds a fresh note grid and a fresh item list.
        return InstrumentFactory.createPiano(context, receiver, channel, getPianoInstrumentItems())
    }

    // Factory function to create drum instruments
    fun createDrum(): InstrumentScreen {
        return InstrumentFactory.createDrum(receiver, getDrumInstrumentItems())
    }

    // Function to set the program for an instrument
    fun setChannelProgram(channel: Int, program: Int) {
        // Change the program (instrument) for the specified channel
        synthesizer.channels[channel].programChange(program)
    }
}
