/*
 * One sequencer note: play sends a MIDI note-on to its receiver, holds it for 500 ms, then sends a
 * note-off with the same channel and pitch.
 */
package com.lanvetor.MixUpStudio.domain.model

import java.io.Serializable
import jp.kshoji.javax.sound.midi.InvalidMidiDataException
import jp.kshoji.javax.sound.midi.Receiver
import jp.kshoji.javax.sound.midi.ShortMessage

data class Note (
    val name: String,
    var isChecked: Boolean,
    @Transient var receiver: Receiver? = null,
    val channel: Int,
    var value: Int,
    var btn: Int,
    var volume: Int,
    var btnPlay: Int
): Serializable {
    @Throws(InterruptedException::class, InvalidMidiDataException::class)
    fun play(volume: Int){
        val message = ShortMessage()
        // Velocity scales the screen and note volumes as fractions of 127. For example, a screen
        // volume of 100 and a note volume of 127 give (100/127) × (127/127) × 127 = 100.
        message.setMessage(0x90, channel, value, ((volume/127f) * this.volume/127f * 127f).toInt())
        // The receiver is transient, so after deserialization it is null and no message is sent
        // until it is set again.
        receiver?.send(message, -1)
        Thread.sleep(500)
        message.setMessage(0x80, channel, value, ((volume/127f) * this.volume/127f * 127f).toInt())
        receiver?.send(message, -1)

    }
}
