/*
 * Shared string and integer constants for tempo, instrument names, track actions, playback
 * commands, locked or premium states, and fragment tags and positions.
 */
package com.lanvetor.MixUpStudio.utils

const val BPM = "BMP.tracking"
const val REQUEST_KEY ="RequestKey"

const val DRUM = "PopDrums"
const val PIANO = "GrandPiano"
const val KEY_SAVE_TRACK="KeySaveTrack"

const val ADD_TRACK = "Add.track"
const val DELETE_TRACK = "Del.track"
const val MANAGER = "manager"
const val STOP ="stop"
const val PLAY ="play"

const val LOCKED_INSTRUMENT="locked.instrumets"
const val PREMIUM="premium.button"
const val CANCEL="cancel"
const val FRAGMENT_DRUM="Drum"
/**
 * The drum and piano positions are the distinct values 0 and 1.
 */
const val FRAGMENT_DRUM_POSITION= 0
const val FRAGMENT_PIANO_POSITION=1
const val FRAGMENT_CURRENT_PIANO="Piano"
