/*
 * Forwards a channel and program pair unchanged to SFRepository.setChanelProgram; invoke lets
 * callers call it like a function.
 */
package com.lanvetor.MixUpStudio.domain.usecase

import com.lanvetor.MixUpStudio.domain.repository.SFRepository

class SetChannelUseCase(private val sfRepository: SFRepository) {
    operator fun invoke(channel: Int, program: Int) = sfRepository.setChanelProgram(channel, program)
}
