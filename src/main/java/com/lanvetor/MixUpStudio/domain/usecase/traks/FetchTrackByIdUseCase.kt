/*
 * Looks up one track by id through the repository, handing its nullable result straight back to
 * the caller.
 */
package com.lanvetor.MixUpStudio.domain.usecase.traks

import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.domain.repository.TrackRepository

class FetchTrackByIdUseCase (private val trackRepository: TrackRepository) {
    operator fun invoke(trackId: String): Track? = trackRepository.fetchTrackById(trackId)
}
