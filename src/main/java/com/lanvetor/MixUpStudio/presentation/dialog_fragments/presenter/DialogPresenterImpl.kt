/*
 * Dialog presenter that hands each save or update straight to its use case, passing the caller's
 * callback through unchanged. Attaching and detaching the view come from the base class. The
 * stored view is never read here, and viewIsReady only writes a warning-level log line.
 */
package com.lanvetor.MixUpStudio.presentation.dialog_fragments.presenter

import android.util.Log
import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.domain.usecase.traks.SaveTrackUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.UpdateTrackUseCase
import com.lanvetor.MixUpStudio.presentation.BasePresenter
import com.lanvetor.MixUpStudio.presentation.dialog_fragments.view.DialogView

class DialogPresenterImpl(
    private val saveTrackUseCase: SaveTrackUseCase,
    private val updateTrackUseCase: UpdateTrackUseCase
) : BasePresenter<DialogView>(),DialogPresenter {
    override fun saveTrack(track: Track, onSuccess: () -> Unit) {
        saveTrackUseCase(track,onSuccess)
    }

    override fun updateTrack(track: Track,onSuccess: () -> Unit) {
        updateTrackUseCase(track,onSuccess)
    }

    override fun viewIsReady() {
        Log.w("tag","viewIsReady: Dialog")
    }
}
