/*
 * Contract for building drum and piano instrument screens and assigning a program to a channel.
 */
package com.lanvetor.MixUpStudio.domain.repository

import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen

interface SFRepository {
    fun createDrum(): InstrumentScreen
    fun createPiano(channel: Int): InstrumentScreen
    fun setChanelProgram(channel: Int, program: Int)
}
