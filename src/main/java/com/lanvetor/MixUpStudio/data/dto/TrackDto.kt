/*
 * Stores a track in Realm with its name and ordered list of instrument screens.
 */
package com.lanvetor.MixUpStudio.data.dto

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TrackDto(
    id: String = "",
    name: String = "",
    instrumentScreen: RealmList<InstrumentScreenDto> = RealmList()
) : RealmObject() {

    /**
     * Realm keeps this id unique among all stored tracks.
     */
    @PrimaryKey
    var id: String = id
    var name: String = name
    var instrumentScreen: RealmList<InstrumentScreenDto> = instrumentScreen
}
