/*
 * Holds one instrument's step-sequencer grid and loops each row of notes on its own background
 * thread at the tempo passed to play. For each checked step, a short-lived thread tells the
 * listener to highlight the button, restores it 100 ms later, then sounds the note at the screen
 * volume. play and stop are synchronized and share the thread list and the volatile isPlay flag,
 * which every row loop checks.
 */
package com.lanvetor.MixUpStudio.domain.model

import java.io.Serializable
import kotlin.concurrent.thread

data class InstrumentScreen(
    var name: String,
    val notes: List<List<Note>>,
    var notesTitle: List<String>?,
    var volume: Int,
    var items: List<InstrumentItem>,
    var channel: Int,
    var programm: Int = 0
): Serializable {
    @Volatile
    private var isPlay = false
    interface NoteIsPlayedListener{
        fun isPlayed(iPosition: Int, jPosition: Int, btnRes: Int)
        fun isNotPlayed(iPosition: Int, jPosition: Int, btnRes: Int)
    }
    private val threads = mutableListOf<Thread>()
    @Synchronized
    fun play(bpm: Int, isPlaying: Boolean,noteIsPlayedListener: NoteIsPlayedListener){
        // Rows still running from an earlier play end first.
        stop()
        isPlay = isPlaying
        // length of one sixteenth-note step in milliseconds
        val time = ((1F / (bpm / 60F)) / 4) * 1000
        for (i in notes.indices){
            threads.add(Thread{
                while (isPlay) {
                    if (Thread.interrupted()) break
                    try {
                        for (j in notes[i].indices){
                            if (notes[i][j].isChecked){
                                // Checked and unchecked steps wait the same time, so all rows keep
                                // the same step timing.
                                Thread.sleep(time.toLong())
                                thread {
                                    noteIsPlayedListener.isPlayed(i, j, notes[i][j].btnPlay)
                                    Thread.sleep(100)
                                    noteIsPlayedListener.isNotPlayed(i, j, notes[i][j].btn)
                                    notes[i][j].play(volume)
                                }
                            }else{
                                Thread.sleep(time.toLong())
                            }
                        }
                    }
                    catch (_: Exception){ break }
                }
            })
        }
        for (thread in threads){
            if(thread.isAlive) thread.join()
            thread.start()
        }
    }
    @Synchronized
    fun stop(){
        // Clearing the flag ends loops at their next check, and the interrupt wakes loops that are
        // sleeping.
        isPlay = false
        for (thread in threads){
            thread.interrupt()
        }
        threads.clear()
    }
}
