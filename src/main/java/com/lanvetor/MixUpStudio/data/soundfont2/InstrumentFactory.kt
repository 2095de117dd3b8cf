/*
 * Builds the note grids behind the piano and drum screens. Every cell is a Note that shares the
 * caller's MIDI receiver, so any cell sends to the same synthesizer. Within a row, all cells share
 * a pitch taken from the row index, and columns only repeat that note. The screens are returned
 * with the instrument items passed in, so the factory does no instrument lookup itself.
 */
package com.lanvetor.MixUpStudio.data.soundfont2

import android.content.Context

import com.lanvetor.MixUpStudio.R
import com.lanvetor.MixUpStudio.domain.model.InstrumentItem
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.model.Note
import com.lanvetor.MixUpStudio.utils.DRUM
import com.lanvetor.MixUpStudio.utils.PIANO

import jp.kshoji.javax.sound.midi.Receiver

internal class InstrumentFactory {
    companion object {
        /**
         * Builds a 59-row by 48-column grid on the given channel.
         */
        fun createPiano(
            context: Context,
            receiver: Receiver,
            channel: Int,
            items:ArrayList<InstrumentItem>
        ): InstrumentScreen {
            val notes = mutableListOf<MutableList<Note>>()
            for (row in 0..58) {
                val notesRow = mutableListOf<Note>()
                for (column in 0..47) {
                    // The pitch starts at 36 for row 0 and ends at 94 for row 58, the same in
                    // every column.
                    val pitch = row + 36
                    // Each note starts at volume 127, the top of the 7-bit MIDI value range.
                    notesRow.add(
                        Note(
                            "name",
                            false,
                            receiver = receiver,
                            channel = channel,
                            value = pitch,
                            btn = R.drawable.note_btn,
                            btnPlay = R.drawable.note_play_bg,
                            volume = 127
                        )
                    )
                }
                notes.add(notesRow)
            }
            // Row titles come from the notes string-array resource and are spread into a new
            // ArrayList.
            val notesList = arrayListOf(
                *context.resources.getStringArray(R.array.notes)
            )

            return InstrumentScreen(
                name = PIANO,
                notes = notes,
                notesTitle = notesList,
                volume = 127,
                items = items,
                channel = channel
            )
        }

        /**
         * The drum grid has 54 rows with pitches 36 to 89, each 48 columns wide, and is fixed to
         * channel 9, which General MIDI uses for percussion when channels are counted from zero.
         */
        fun createDrum(
            receiver: Receiver,
            items: ArrayList<InstrumentItem>
        ): InstrumentScreen {
            val drums = mutableListOf<MutableList<Note>>()
            for (row in 0..53) {
                val drumsRow = mutableListOf<Note>()
                for (column in 0..47) {
                    val pitch = row + 36
                    drumsRow.add(
                        Note(
                            "name",
                            false,
                            receiver = receiver,
                            channel = 9,
                            value = pitch,
                            btn = R.drawable.drum_btn,
                            btnPlay = R.drawable.drum_play_btn,
                            volume = 127
                        )
                    )
                }
                drums.add(drumsRow)
            }

            return InstrumentScreen(
                name = DRUM,
                notes = drums,
                notesTitle = null,
                volume = 127,
                items = items,
                channel = 9
            )
        }
    }
}
