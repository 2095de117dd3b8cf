/*
 * Stores a track as a new record under a freshly generated random UUID.
 */
package com.lanvetor.MixUpStudio.domain.usecase.traks

import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.domain.repository.TrackRepository
import java.util.UUID

class SaveTrackUseCase(private val repository: TrackRepository) {
    operator fun invoke(track: Track, onSuccess: () -> Unit) {
        val uuid = UUID.randomUUID().toString()

        // Overwrites any existing id on the caller's own Track object before it is saved.
        track.id = uuid
        repository.saveTrack(track, onSuccess)
    }
}
