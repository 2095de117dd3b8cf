/*
 * Stores one instrument screen in Realm with its name, volume, channel and programm value, plus
 * linked lists of note rows, note titles and instrument items.
 */
package com.lanvetor.MixUpStudio.data.dto

import io.realm.RealmList
import io.realm.RealmObject

open class InstrumentScreenDto(
    name: String = "",
    notes: RealmList<ListOfNoteDto> = RealmList(),
    notesTitle: RealmList<NotesTitlesDto> = RealmList(),
    volume: Int = 0,
    items: RealmList<InstrumentItemDto> = RealmList(),
    channel: Int = 0,
    programm: Int = -1
) : RealmObject() {
    var name: String = name
    var notes: RealmList<ListOfNoteDto> = notes
    var notesTitle: RealmList<NotesTitlesDto> = notesTitle
        /**
         * Only this class can assign a new list, but callers can still change the list's contents.
         */
        private set
    var volume: Int = volume
    var items: RealmList<InstrumentItemDto> = items
    var channel: Int = channel
    var programm: Int = programm

}
