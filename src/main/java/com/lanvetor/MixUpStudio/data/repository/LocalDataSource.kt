/*
 * Declares track storage: save, update and delete report completion through callbacks, while the
 * fetches return their results directly.
 */
package com.lanvetor.MixUpStudio.data.repository

import com.lanvetor.MixUpStudio.domain.model.Track

interface LocalDataSource {
    fun saveRTrack(track: Track, onSuccess:()->Unit)
    fun fetchTracks():List<Track>
    fun deleteTrackById(id: String, onSuccess:()->Unit)
    fun fetchTrackById(id: String): Track?
    fun updateTrack(track: Track,onSuccess: () -> Unit)
}
