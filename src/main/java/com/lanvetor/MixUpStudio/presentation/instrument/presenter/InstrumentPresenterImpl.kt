/*
 * Implements InstrumentPresenter on top of BasePresenter, taking a drum creation use case and a
 * piano creation use case through its constructor and overriding viewIsReady with an empty body.
 */
package com.lanvetor.MixUpStudio.presentation.instrument.presenter

import com.lanvetor.MixUpStudio.domain.usecase.CreateDrumUseCase
import com.lanvetor.MixUpStudio.domain.usecase.CreatePianoUseCase
import com.lanvetor.MixUpStudio.presentation.BasePresenter
import com.lanvetor.MixUpStudio.presentation.instrument.view.InstrumentView

internal class InstrumentPresenterImpl(
    private val createDrum: CreateDrumUseCase,
    private val createPiano: CreatePianoUseCase
) : BasePresenter<InstrumentView>(), InstrumentPresenter {

    override fun viewIsReady() {

    }
}
