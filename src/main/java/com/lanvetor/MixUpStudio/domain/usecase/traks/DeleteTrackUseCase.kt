/*
 * Deletes a track by id via TrackRepository.deletedTrack, passing onSuccess on so the repository
 * decides when it runs.
 */
package com.lanvetor.MixUpStudio.domain.usecase.traks

import com.lanvetor.MixUpStudio.domain.repository.TrackRepository

class DeleteTrackUseCase (private val trackRepository: TrackRepository) {
    operator fun invoke(trackId: String, onSuccess: () -> Unit) {
        trackRepository.deletedTrack(trackId, onSuccess)
    }
}
