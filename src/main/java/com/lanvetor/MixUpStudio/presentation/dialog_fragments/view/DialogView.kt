/*
 * Marker view type for dialogs driven by the dialog presenter.
 */
package com.lanvetor.MixUpStudio.presentation.dialog_fragments.view

import com.lanvetor.MixUpStudio.presentation.MvpView

interface DialogView : MvpView
