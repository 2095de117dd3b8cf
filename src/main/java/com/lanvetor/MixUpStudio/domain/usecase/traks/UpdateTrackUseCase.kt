/*
 * Passes a track unchanged to TrackRepository.updateTrack; unlike SaveTrackUseCase it keeps the
 * track's existing id.
 */
package com.lanvetor.MixUpStudio.domain.usecase.traks

import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.domain.repository.TrackRepository

class UpdateTrackUseCase (private val repository: TrackRepository) {
    operator fun invoke(track: Track, onSuccess: () -> Unit) {
        repository.updateTrack(track, onSuccess)
    }
}
