/*
 * Contract for storing tracks: list them, fetch one by id, save, update and delete, with writes
 * reporting completion through onSuccess.
 */
package com.lanvetor.MixUpStudio.domain.repository

import com.lanvetor.MixUpStudio.domain.model.Track

interface TrackRepository {

    fun fetchTracksFromDb(): List<Track>
    fun saveTrack(track: Track, onSuccess: () -> Unit)
    fun fetchTrackById(trackId: String): Track?
    fun updateTrack(track: Track, onSuccess: () -> Unit)
    fun deletedTrack(trackId: String, onSuccess: () -> Unit)
}
