/*
 * Stores a single title name as a Realm object for a screen's title list.
 */
package com.lanvetor.MixUpStudio.data.dto

import io.realm.RealmObject

open class NotesTitlesDto (name: String = ""): RealmObject() {
    var name: String = name
}
