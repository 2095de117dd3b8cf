package com.lanvetor.MixUpStudio.data.dto

import io.realm.RealmObject

/**
 * Stores one note in Realm with its name, checked state, channel, value, volume and button fields.
 * Realm needs a no-argument constructor, which Kotlin generates because every parameter has a
 * default.
 */
open class NoteDto(
    name: String = "",
    isChecked: Boolean = false,
    channel: Int = 0,
    value: Int = 0,
    btn: Int = 0,
    volume: Int = 0,
    btnPlay: Int = 0)
    : RealmObject() {
    var name: String = name
    var isChecked: Boolean = isChecked
    var channel: Int = channel
    var value: Int = value
    var btn: Int = btn
    var volume: Int = volume
    var btnPlay: Int = btnPlay

}
