/*
 * Returns the stored tracks exactly as TrackRepository.fetchTracksFromDb provides them, with no
 * filtering or sorting.
 */
package com.lanvetor.MixUpStudio.domain.usecase.traks

import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.domain.repository.TrackRepository

class FetchTracksUseCase(private val repository: TrackRepository) {
    operator fun invoke(): List<Track> = repository.fetchTracksFromDb()
}
