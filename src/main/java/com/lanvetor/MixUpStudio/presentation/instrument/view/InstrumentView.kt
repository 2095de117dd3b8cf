/*
 * Declares a view contract extending MvpView with two table callbacks.
 */
package com.lanvetor.MixUpStudio.presentation.instrument.view

import com.lanvetor.MixUpStudio.presentation.MvpView

interface InstrumentView : MvpView {

    fun updateTable()

    fun showTable()
}
