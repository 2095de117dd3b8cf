/*
 * Stores one named instrument entry and its lock flag as a Realm object.
 */
package com.lanvetor.MixUpStudio.data.dto

import io.realm.RealmObject

open class InstrumentItemDto(
    name: String = "",
    isLock: Boolean = false,) : RealmObject() {


    var name: String = name
    var isLock: Boolean = isLock

}
