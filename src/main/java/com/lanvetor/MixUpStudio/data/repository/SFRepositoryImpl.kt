/*
 * Implements the sound-font repository by passing every call unchanged to the injected
 * SFDataSource, which builds the piano and drum screens and switches channel programs, so this
 * class holds no state of its own.
 */
package com.lanvetor.MixUpStudio.data.repository

import com.lanvetor.MixUpStudio.data.datasource.SFDataSource
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.repository.SFRepository

class SFRepositoryImpl(private val sfDataSource: SFDataSource) : SFRepository {
    override fun createPiano(channel: Int): InstrumentScreen {
        return sfDataSource.createPiano(channel)
    }
    override fun createDrum(): InstrumentScreen {
        return sfDataSource.createDrum()
    }
    override fun setChanelProgram(channel: Int, program: Int) {
        sfDataSource.setChanelProgram(channel,program)
    }
}
