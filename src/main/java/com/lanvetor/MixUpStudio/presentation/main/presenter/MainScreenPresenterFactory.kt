/*
 * Builds a MainScreenPresenter from an Android context on every call, with nothing cached between
 * calls. Sound font access flows from a data source into one repository shared by the piano, drum
 * and channel use cases. Track storage comes from one repository shared by the save, fetch-all,
 * delete and fetch-by-id use cases. The presenter receives all of these plus the preferences
 * helper.
 */
package com.lanvetor.MixUpStudio.presentation.main.presenter

import android.content.Context
import com.lanvetor.MixUpStudio.App
import com.lanvetor.MixUpStudio.data.datasource.SFDataSource
import com.lanvetor.MixUpStudio.data.preferences.PreferencesHelper
import com.lanvetor.MixUpStudio.data.repository.SFRepositoryImpl
import com.lanvetor.MixUpStudio.data.soundfont2.SFProvider
import com.lanvetor.MixUpStudio.di.TrackDependencyFactory
import com.lanvetor.MixUpStudio.domain.repository.TrackRepository
import com.lanvetor.MixUpStudio.domain.usecase.CreateDrumUseCase
import com.lanvetor.MixUpStudio.domain.usecase.CreatePianoUseCase
import com.lanvetor.MixUpStudio.domain.usecase.SetChannelUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.DeleteTrackUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.FetchTrackByIdUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.FetchTracksUseCase
import com.lanvetor.MixUpStudio.domain.usecase.traks.SaveTrackUseCase

class MainScreenPresenterFactory {
    companion object {
        fun createPresenter(context: Context): MainScreenPresenter {
            val preferencesHelper = PreferencesHelper.getInstance(context)
            // The SFProvider built here is discarded by let, so the data source always gets the
            // App's provider.
            val sfSource = SFDataSource(SFProvider(context).let { App.getSFProvider() })
            // sfRepository is the only sound font gateway built here, and all three instrument and
            // channel use cases below share it.
            val sfRepository = SFRepositoryImpl(sfSource)
            val createPianoUseCase = CreatePianoUseCase(sfRepository)
            val createDrumUseCase = CreateDrumUseCase(sfRepository)
            val setChannel = SetChannelUseCase(sfRepository)

            // Each call makes a fresh TrackDependencyFactory, so this factory object is never
            // reused across presenter creations.
            val trackRepository: TrackRepository =
                TrackDependencyFactory(context).provideRepository()

            val saveTrackUseCase = SaveTrackUseCase(trackRepository)
            val fetchTracksUseCase = FetchTracksUseCase(trackRepository)
            val deleteTrackUseCase = DeleteTrackUseCase(trackRepository)
            val fetchTrackByIdUseCase = FetchTrackByIdUseCase(trackRepository)

            // Arguments are passed by position, so they must stay in the same order as the
            // MainScreenPresenterImpl constructor parameters.
            return MainScreenPresenterImpl(
                preferencesHelper,
                createPianoUseCase,
                createDrumUseCase,
                setChannel,
                saveTrackUseCase,
                fetchTracksUseCase,
                deleteTrackUseCase,
                fetchTrackByIdUseCase
            )
        }
    }
}
