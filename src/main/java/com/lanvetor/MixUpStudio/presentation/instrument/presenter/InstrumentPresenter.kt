/*
 * Declares a presenter type tied to InstrumentView through MvpPresenter, adding no members of its
 * own.
 */
package com.lanvetor.MixUpStudio.presentation.instrument.presenter

import com.lanvetor.MixUpStudio.presentation.MvpPresenter
import com.lanvetor.MixUpStudio.presentation.instrument.view.InstrumentView

interface InstrumentPresenter : MvpPresenter<InstrumentView> {
}
