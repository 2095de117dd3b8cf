/*
 * Implements the track repository by forwarding each operation to the injected LocalDataSource,
 * keeping the same callbacks.
 */
package com.lanvetor.MixUpStudio.data.repository

import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.domain.repository.TrackRepository

class TrackRepositoryImpl(private val localDataSource: LocalDataSource) : TrackRepository {
    override fun saveTrack(track: Track, onSuccess: () -> Unit) {
        localDataSource.saveRTrack(track, onSuccess)
    }

    override fun fetchTracksFromDb(): List<Track> {
        return localDataSource.fetchTracks()
    }
    override fun deletedTrack(trackId:String, onSuccess: () -> Unit) {
        // The data source returns Unit, so this returns Unit; callers learn of completion only
        // through onSuccess.
        return localDataSource.deleteTrackById(trackId,onSuccess)
    }
    /**
     * Hands back the data source's nullable result as it is.
     */
    override fun fetchTrackById(trackId: String): Track? = localDataSource.fetchTrackById(trackId)
    override fun updateTrack(track: Track, onSuccess: () -> Unit) {
        localDataSource.updateTrack(track,onSuccess)
    }
}
