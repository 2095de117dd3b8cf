/*
 * Passes the channel unchanged to SFRepository.createPiano and returns the instrument screen built
 * there.
 */
package com.lanvetor.MixUpStudio.domain.usecase

import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.repository.SFRepository

class CreatePianoUseCase(private val sfRepository: SFRepository) {
    operator fun invoke(channel: Int): InstrumentScreen = sfRepository.createPiano(channel)
}
