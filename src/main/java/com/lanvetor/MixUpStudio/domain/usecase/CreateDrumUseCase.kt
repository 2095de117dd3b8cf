/*
 * Returns a drum instrument screen by delegating straight to the injected SFRepository, adding no
 * logic itself.
 */
package com.lanvetor.MixUpStudio.domain.usecase

import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.repository.SFRepository

class CreateDrumUseCase (private val sfRepository: SFRepository) {
    operator fun invoke(): InstrumentScreen = sfRepository.createDrum()
}
