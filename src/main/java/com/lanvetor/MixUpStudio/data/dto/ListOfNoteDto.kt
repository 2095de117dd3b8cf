/*
 * Wraps one list of notes as a Realm object so screens can hold lists of note lists.
 */
package com.lanvetor.MixUpStudio.data.dto

import io.realm.RealmList
import io.realm.RealmObject

open class ListOfNoteDto (notes:RealmList<NoteDto> = RealmList()): RealmObject() {
    var notes:RealmList<NoteDto> = notes
}
