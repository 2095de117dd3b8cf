/*
 * Wires a dialog presenter by hand. One repository from the track dependency factory is shared by
 * the save and update use cases, and both are passed to the presenter. Each call builds fresh
 * instances, so separate presenters share no objects created here.
 */
package com.lanvetor.MixUpStudio.presentation.dialog_fragments.presenter

import android.content.Context
import com.lanvetor.MixUpStudio.di.TrackDependencyFactory
import com.lanvetor.MixUpStudio.domain.usecase.traks.SaveTrackUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.UpdateTrackUseCase

class DialogPresenterFactory {
    companion object {
        fun createPresenter(context: Context): DialogPresenter {
            val repository = TrackDependencyFactory(context).provideRepository()
            val saveTrackUseCase = SaveTrackUseCase(repository)
            val updateTrackUseCase = UpdateTrackUseCase(repository)
            return DialogPresenterImpl(saveTrackUseCase,updateTrackUseCase)
        }
    }
}
